/*
 * Adds a list of Model items to what ResultBean holds. The list is kept by reference.
 */
package com.zallenor.qed.bean;

import java.util.List;

public class ModelList extends ResultBean {

	private static final long serialVersionUID = 1L;

	private List<Model> models;

	public List<Model> getModels() {
		return models;
	}

	public void setModels(List<Model> models) {
		this.models = models;
	}
}
