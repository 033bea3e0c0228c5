package com.zallenor.qed.bean.omniUtils;

import com.google.gson.JsonObject;
import com.zallenor.qed.core.IBean;

public class GatherClientHealthStateBean implements IBean {

	private static final long serialVersionUID = 1L;

	private String a;
	private String c;
	private String e;
	private String et;
	private String m;
	private String n;
	private String osv;
	private String p;
	private String t;
	private String tu;
	private String u;
	private String v;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getOsv() {
		return osv;
	}

	public void setOsv(String osv) {
		this.osv = osv;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getTu() {
		return tu;
	}

	public void setTu(String tu) {
		this.tu = tu;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	/**
	 * The report as a JSON object, one string property per field that is set, named as the field.
	 */
	public JsonObject getJsonObject() {
		JsonObject jsonObject = new JsonObject();
		addProperty(jsonObject, "p", p);
		addProperty(jsonObject, "v", v);
		addProperty(jsonObject, "c", c);
		addProperty(jsonObject, "a", a);
		addProperty(jsonObject, "u", u);
		addProperty(jsonObject, "e", e);
		addProperty(jsonObject, "m", m);
		addProperty(jsonObject, "osv", osv);
		addProperty(jsonObject, "t", t);
		addProperty(jsonObject, "et", et);
		addProperty(jsonObject, "n", n);
		addProperty(jsonObject, "tu", tu);
		return jsonObject;
	}

	private static void addProperty(JsonObject jsonObject, String name, String value) {
		if (value != null) {
			jsonObject.addProperty(name, value);
		}
	}
}
