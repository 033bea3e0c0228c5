/*
 * One type serves two roles: a result with a status and a list, and each item in that list with an
 * id and a childrenexist string. Because the list holds Ischildexist objects, nesting can go to
 * any depth.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Ischildexist implements IBean {

	private static final long serialVersionUID = 1L;

	private String childrenexist;
	private String id;
	private List<Ischildexist> list;
	private int status;

	public String getChildrenexist() {
		return childrenexist;
	}

	public void setChildrenexist(String childrenexist) {
		this.childrenexist = childrenexist;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Ischildexist> getList() {
		return list;
	}

	public void setList(List<Ischildexist> list) {
		this.list = list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
