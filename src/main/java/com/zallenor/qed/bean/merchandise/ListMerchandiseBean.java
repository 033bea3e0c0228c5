package com.zallenor.qed.bean.merchandise;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class ListMerchandiseBean implements IBean {

	private static final long serialVersionUID = 1L;

	private List<MerchandiseBean> merchandises;
	private int status;

	public List<MerchandiseBean> getMerchandises() {
		return merchandises;
	}

	public void setMerchandises(List<MerchandiseBean> merchandises) {
		this.merchandises = merchandises;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
