/*
 * Extends ResultBean with a typed result list of T, stored and returned as the same reference; it
 * is null until setResultList is called.
 */
package com.zallenor.qed.bean;

import java.util.List;

public class ResultBeanList<T> extends ResultBean {

	private static final long serialVersionUID = 1L;

	private List<T> resultList;

	public List<T> getResultList() {
		return resultList;
	}

	public void setResultList(List<T> resultList) {
		this.resultList = resultList;
	}
}
