/*
 * Holds one Coral job record as strings: id, possessor, type, result and two times. It can fill
 * all six fields at once from a result map.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

import java.util.Map;

public class CoralQueryJobBean implements IBean {
	private static final long serialVersionUID = -5381850017857483601L;

	private String jobid;
	private String possessor;
	private String type;
	private String result;
	private String createTime;
	private String modificationTime;

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public String getPossessor() {
		return possessor;
	}

	public void setPossessor(String possessor) {
		this.possessor = possessor;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModificationTime() {
		return modificationTime;
	}

	public void setModificationTime(String modificationTime) {
		this.modificationTime = modificationTime;
	}

	/**
	 * 設定CoralQueryJobBean
	 * 
	 * @param result
	 */
	public void setCoralQueryJob(Map<String, Object> result) {
		// A present, non-null value is turned into text with toString, so a number 42 becomes
		// "42". A missing or null key sets the field to null and replaces any earlier value. A
		// null map throws NullPointerException at this first get.
		this.jobid = result.get("jobid") != null ? result.get("jobid")
				.toString() : null;
		this.possessor = result.get("possessor") != null ? result.get(
				"possessor").toString() : null;
		this.type = result.get("type") != null ? result.get("type").toString()
				: null;
		// Here this.result is the field and the bare result is the map parameter, which hides the
		// field inside this method.
		this.result = result.get("result") != null ? result.get("result")
				.toString() : null;
		this.createTime = result.get("createTime") != null ? result.get(
				"createTime").toString() : null;
		// Keys must match exactly, so the map needs "createTime" and "modificationTime" with this
		// camel case.
		this.modificationTime = result.get("modificationTime") != null ? result
				.get("modificationTime").toString() : null;
	}
}
