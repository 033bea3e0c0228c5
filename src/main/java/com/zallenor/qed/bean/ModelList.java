package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class ModelList implements IBean {

	private static final long serialVersionUID = 1L;

	private List<Model> models;
	private int status;

	public List<Model> getModels() {
		return models;
	}

	public void setModels(List<Model> models) {
		this.models = models;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
