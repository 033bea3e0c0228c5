/*
 * Holds an int status beside a list of path strings; setPath stores the given list reference as
 * is, and getPath returns it, or null if it was never set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Newpath implements IBean {

	private static final long serialVersionUID = 1L;

	private int status;
	private List<String> path;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<String> getPath() {
		return path;
	}

	public void setPath(List<String> path) {
		this.path = path;
	}
}
