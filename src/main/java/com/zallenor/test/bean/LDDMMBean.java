/*
 * Configures a CoralBean under the fixed name "lddmm". The three-argument constructor also sets
 * the raw target file id, the raw source file id and the cooked folder id through the parent's
 * setters.
 */
package com.zallenor.test.bean;

import com.zallenor.test.bean.base.CoralBean;

public class LDDMMBean extends CoralBean {
	public LDDMMBean(){
		super("lddmm");
	}
	public LDDMMBean(String rawTargetFileId,String rawSourceFileId,String cookedFolderId){
		super("lddmm");
		super.setRawTargetFileId(rawTargetFileId);
		super.setRawSourceFileId(rawSourceFileId);
		super.setCookedFolderId(cookedFolderId);
		
	}
}
