/*
 * Holds paging data: page size, page number, total count, an enable string and a next-page marker
 * kept as an int with both a numeric getter and a boolean view.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Page implements IBean {

	private static final long serialVersionUID = 1L;

	private int pagesize;
	private String enable;
	private int pageno;
	private int totalcount;
	private int hasnextpage;

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public int getHasnextpage() {
		return hasnextpage;
	}

	public void setHasnextpage(int hasnextpage) {
		this.hasnextpage = hasnextpage;
	}

	/**
	 * True only when hasnextpage is exactly 1; 0, 2 or -1 all give false.
	 */
	public boolean isHasnextpage() {
		return hasnextpage == 1;
	}
}
