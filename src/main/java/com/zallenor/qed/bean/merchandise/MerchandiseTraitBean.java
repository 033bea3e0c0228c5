package com.zallenor.qed.bean.merchandise;

import com.zallenor.qed.core.IBean;

public class MerchandiseTraitBean implements IBean {

	private static final long serialVersionUID = 1L;

	private String merchandisename;
	private String type;
	private String value;

	public String getMerchandisename() {
		return merchandisename;
	}

	public void setMerchandisename(String merchandisename) {
		this.merchandisename = merchandisename;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * All properties as name=value pairs, so two beans with the same values print the same.
	 */
	@Override
	public String toString() {
		return "MerchandiseTraitBean[" + "merchandisename=" + merchandisename + ", " + "type=" + type + ", " + "value=" + value + "]";
	}

	public MerchandiseTraitBean() {
	}

	public MerchandiseTraitBean(String merchandisename, String type) {
		this.merchandisename = merchandisename;
		this.type = type;
	}

	public MerchandiseTraitBean(String merchandisename, String type, String value) {
		this(merchandisename, type);
		this.value = value;
	}
}
