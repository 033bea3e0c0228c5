/*
 * Plain holder for four string attributes of a video (type, progress state, abstract state and
 * resolution), each with a getter and setter. All four start null, and the class has no other
 * logic.
 */
package com.zallenor.test.bean;

public class Video {
	private String type;
	private String progressstate;
	private String abstractstate;
	private String resolution;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getProgressstate() {
		return progressstate;
	}
	public void setProgressstate(String progressstate) {
		this.progressstate = progressstate;
	}
	public String getAbstractstate() {
		return abstractstate;
	}
	public void setAbstractstate(String abstractstate) {
		this.abstractstate = abstractstate;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
}
