/*
 * Holds a paging offset and page size, both as Strings; nothing parses or checks them, so any
 * text, or null, passes through.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

public class SchemasearchPaging implements IBean {

	private static final long serialVersionUID = 1L;

	private String offset;
	private String pagesize;

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
}
