// Stand-in for com.asuscloud.event.RebuildIndexEventData, the payload of the service's
// "rebuild search index" event (not served by any registry). It is sent Java-serialized over JMS.
package com.asuscloud.event;

import java.io.Serializable;

/**
 * Rebuild the search index of one account, optionally limited to a time range.
 */
public class RebuildIndexEventData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long account;
	private final String requestId;
	private long startTime;
	private long endTime;

	public RebuildIndexEventData(long account, String requestId) {
		this.account = account;
		this.requestId = requestId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		return "RebuildIndexEventData[account=" + account + ", requestId=" + requestId + ", startTime=" + startTime
				+ ", endTime=" + endTime + "]";
	}
}
