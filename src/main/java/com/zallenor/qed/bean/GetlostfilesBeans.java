/*
 * Holds a list of GetlostfilesBean items under fileids together with an int status, which is 0
 * until set. The list is kept by reference, not copied.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class GetlostfilesBeans implements IBean {

	private static final long serialVersionUID = 1L;

	private List<GetlostfilesBean> fileids;
	private int status;

	public List<GetlostfilesBean> getFileids() {
		return fileids;
	}

	public void setFileids(List<GetlostfilesBean> fileids) {
		this.fileids = fileids;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
