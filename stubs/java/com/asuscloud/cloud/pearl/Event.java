// Stand-in for com.asuscloud.cloud.pearl.Event, an event of the service's event system (not
// served by any registry): a type, a group, a creation time and a serializable payload.
package com.asuscloud.cloud.pearl;

import java.io.Serializable;

/**
 * An event; events of one type form one group.
 */
public class Event implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String eventType;
	private final Serializable eventData;
	private final long createTime;

	public Event(String eventType, Serializable eventData) {
		this.eventType = eventType;
		this.eventData = eventData;
		this.createTime = System.currentTimeMillis();
	}

	public String getEventType() {
		return eventType;
	}

	public String getEventGroup() {
		return eventType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public Serializable getEventData() {
		return eventData;
	}
}
