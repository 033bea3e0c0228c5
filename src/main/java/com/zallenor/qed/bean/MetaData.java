/*
 * Holds descriptive text for one item: name, disp, desc, realDesc, a tag, a locale, a version and
 * a sharelink. All are strings with plain accessors and no checks.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class MetaData implements IBean {

	private static final long serialVersionUID = 1L;

	private String desc;
	private String disp;
	private String locale;
	private String name;
	/**
	 * desc and realDesc are separate fields, and setting one never updates the other, so a caller
	 * that needs both must set both.
	 */
	private String realDesc;
	private String tag;
	private String version;
	private String sharelink;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDisp() {
		return disp;
	}

	public void setDisp(String disp) {
		this.disp = disp;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealDesc() {
		return realDesc;
	}

	public void setRealDesc(String realDesc) {
		this.realDesc = realDesc;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSharelink() {
		return sharelink;
	}

	public void setSharelink(String sharelink) {
		this.sharelink = sharelink;
	}
}
