/*
 * CoralBean preset with the name concatvideo through the one-argument base constructor.
 */
package com.zallenor.test.bean;

import com.zallenor.test.bean.base.CoralBean;

public class ConcatVideoBean extends CoralBean {

	public ConcatVideoBean() {
		super("concatvideo");
	}
}
