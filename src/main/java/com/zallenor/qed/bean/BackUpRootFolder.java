/*
 * A bean of three string properties, computerseq, display and id, each read and written through
 * its getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class BackUpRootFolder implements IBean {

	private static final long serialVersionUID = 1L;

	private String computerseq;
	private String display;
	private String id;

	public String getComputerseq() {
		return computerseq;
	}

	public void setComputerseq(String computerseq) {
		this.computerseq = computerseq;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
