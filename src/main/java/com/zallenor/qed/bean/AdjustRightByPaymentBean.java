package com.zallenor.qed.bean;

import com.google.gson.JsonObject;
import com.zallenor.qed.core.IBean;

public class AdjustRightByPaymentBean implements IBean {

	private static final long serialVersionUID = 1L;



	/**
	 * The request body; the bean has no properties yet, so it is an empty JSON object.
	 */
	public JsonObject getJsonObject() {
		// A new object on each call, so a caller may add to it without affecting other callers.
		return new JsonObject();
	}
}
