/*
 * Extends ResultBean with one extra value, a list of Video entries, which stays null until
 * setVideolist is called.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.bean.ResultBean;
import java.util.List;

public class VideoResult extends ResultBean {

	private static final long serialVersionUID = 1L;

	private List<Video> videolist;

	public List<Video> getVideolist() {
		return videolist;
	}

	public void setVideolist(List<Video> videolist) {
		this.videolist = videolist;
	}
}
