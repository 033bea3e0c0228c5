package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import com.zallenor.utils.codec.Base64;

/**
 * Upload start request under short field names. setNa and setAt store values exactly as given.
 * Only setNatoBase64 and setEncodeAt apply Base64.
 */
public class Initbinaryupload implements IBean {

	private static final long serialVersionUID = 1L;

	private String fi;
	private String pa;
	/**
	 * Filled together with na by setNatoBase64; setNa alone leaves it unchanged.
	 */
	private String realna;
	private String sg;
	private String at;
	private String av;
	private String bk;
	private String en;
	private String fs;
	private String ir;
	private String tx;
	private String na;
	private String sc;

	public String getFi() {
		return fi;
	}

	public void setFi(String fi) {
		this.fi = fi;
	}

	public String getPa() {
		return pa;
	}

	public void setPa(String pa) {
		this.pa = pa;
	}

	public String getRealna() {
		return realna;
	}

	public void setRealna(String realna) {
		this.realna = realna;
	}

	public String getSg() {
		return sg;
	}

	public void setSg(String sg) {
		this.sg = sg;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}

	public String getAv() {
		return av;
	}

	public void setAv(String av) {
		this.av = av;
	}

	public String getBk() {
		return bk;
	}

	public void setBk(String bk) {
		this.bk = bk;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getFs() {
		return fs;
	}

	public void setFs(String fs) {
		this.fs = fs;
	}

	public String getIr() {
		return ir;
	}

	public void setIr(String ir) {
		this.ir = ir;
	}

	public String getTx() {
		return tx;
	}

	public void setTx(String tx) {
		this.tx = tx;
	}

	public String getNa() {
		return na;
	}

	public void setNa(String na) {
		this.na = na;
	}

	public String getSc() {
		return sc;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}

	/**
	 * Sends name Base64-encoded as na and keeps the plain name as realna.
	 */
	public void setNatoBase64(String name) {
		this.realna = name;
		// A null name stays null instead of being encoded.
		this.na = name == null ? null : Base64.encodeToBase64String(name);
	}

	/**
	 * Sends the attribute XML Base64-encoded as at.
	 */
	public void setEncodeAt(String xml) {
		this.at = xml == null ? null : Base64.encodeToBase64String(xml);
	}

	public Initbinaryupload() {
		this(true);
	}

	/**
	 * With defaults false the bean starts with no field set, so only the fields set later are
	 * sent. No default field values are known yet, so both forms start empty.
	 */
	public Initbinaryupload(boolean defaults) {
	}
}
