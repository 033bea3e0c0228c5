/*
 * CoralBean preset with convertvideo and webm, optionally with source and target file ids.
 */
package com.zallenor.test.bean;

import com.zallenor.test.bean.base.CoralBean;

public class ConvertVideoBean extends CoralBean {

	public ConvertVideoBean() {
		super("convertvideo", "webm");
	}

	/**
	 * The base constructor runs first, then the file ids are set through CoralBean's setters.
	 */
	public ConvertVideoBean(final String sourceFileId,
			final String targetFileId) {
		super("convertvideo", "webm");
		super.setSourceFileId(sourceFileId);
		super.setTargetFileId(targetFileId);
	}

}
