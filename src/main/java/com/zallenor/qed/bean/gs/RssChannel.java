package com.zallenor.qed.bean.gs;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class RssChannel implements IBean {

	private static final long serialVersionUID = 1L;

	private List<RssItem> items;

	public List<RssItem> getItems() {
		return items;
	}

	public void setItems(List<RssItem> items) {
		this.items = items;
	}
}
