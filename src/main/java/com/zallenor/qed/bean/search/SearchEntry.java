package com.zallenor.qed.bean.search;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class SearchEntry implements IBean, Cloneable {

	private static final long serialVersionUID = 1L;

	private String ancestorid;
	private String ancestorname;
	private List<String> contentsnippet;
	private String id;
	private String isinfected;
	private String kind;
	private String marks;
	private String parent;
	private String rawentryname;
	private List<String> rawentrynamesnippet;
	private String time;

	public String getAncestorid() {
		return ancestorid;
	}

	public void setAncestorid(String ancestorid) {
		this.ancestorid = ancestorid;
	}

	public String getAncestorname() {
		return ancestorname;
	}

	public void setAncestorname(String ancestorname) {
		this.ancestorname = ancestorname;
	}

	public List<String> getContentsnippet() {
		return contentsnippet;
	}

	public void setContentsnippet(List<String> contentsnippet) {
		this.contentsnippet = contentsnippet;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsinfected() {
		return isinfected;
	}

	public void setIsinfected(String isinfected) {
		this.isinfected = isinfected;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getRawentryname() {
		return rawentryname;
	}

	public void setRawentryname(String rawentryname) {
		this.rawentryname = rawentryname;
	}

	public List<String> getRawentrynamesnippet() {
		return rawentrynamesnippet;
	}

	public void setRawentrynamesnippet(List<String> rawentrynamesnippet) {
		this.rawentrynamesnippet = rawentrynamesnippet;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public SearchEntry clone() {
		try {
			return (SearchEntry) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A copy with the same values; list values are shared with this entry.
	 */
	public SearchEntry cloneSearchEntry() {
		return clone();
	}
}
