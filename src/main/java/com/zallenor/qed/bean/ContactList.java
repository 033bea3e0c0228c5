/*
 * Pairs a list of Contact beans with an int status, as two plain properties with no logic between
 * them.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class ContactList implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setContactlist is called, and the setter keeps the list reference it is given.
	 */
	private List<Contact> contactlist;
	private int status;

	public List<Contact> getContactlist() {
		return contactlist;
	}

	public void setContactlist(List<Contact> contactlist) {
		this.contactlist = contactlist;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
