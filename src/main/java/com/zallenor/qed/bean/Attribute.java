/*
 * A copyable bean of seven string properties about a file's times and extra values. All the
 * properties are plain get/set, so the bean is filled and read field by field.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Attribute implements IBean, Cloneable {

	private static final long serialVersionUID = 1L;

	private String creationtime;
	private String finfo;
	private String lastaccesstime;
	private String lastwritetime;
	private String x_machinename;
	private String x_restrictlocale;
	private String x_timeforsynccheck;

	public String getCreationtime() {
		return creationtime;
	}

	public void setCreationtime(String creationtime) {
		this.creationtime = creationtime;
	}

	public String getFinfo() {
		return finfo;
	}

	public void setFinfo(String finfo) {
		this.finfo = finfo;
	}

	public String getLastaccesstime() {
		return lastaccesstime;
	}

	public void setLastaccesstime(String lastaccesstime) {
		this.lastaccesstime = lastaccesstime;
	}

	public String getLastwritetime() {
		return lastwritetime;
	}

	public void setLastwritetime(String lastwritetime) {
		this.lastwritetime = lastwritetime;
	}

	public String getX_machinename() {
		return x_machinename;
	}

	public void setX_machinename(String x_machinename) {
		this.x_machinename = x_machinename;
	}

	public String getX_restrictlocale() {
		return x_restrictlocale;
	}

	public void setX_restrictlocale(String x_restrictlocale) {
		this.x_restrictlocale = x_restrictlocale;
	}

	public String getX_timeforsynccheck() {
		return x_timeforsynccheck;
	}

	public void setX_timeforsynccheck(String x_timeforsynccheck) {
		this.x_timeforsynccheck = x_timeforsynccheck;
	}

	/**
	 * The field-by-field copy is independent of the original, because every field is an immutable
	 * String. Callers can therefore change the copy freely.
	 */
	@Override
	public Attribute clone() {
		try {
			return (Attribute) super.clone();
		} catch (CloneNotSupportedException e) {
			// This branch is not reached because the class implements Cloneable; it exists only so
			// clone can declare no checked exception.
			throw new IllegalStateException(e);
		}
	}
}
