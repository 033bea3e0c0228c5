// Stand-in for com.asuscloud.cloud.pearl.EventSystemException, the checked exception of the
// service's event system (not served by any registry).
package com.asuscloud.cloud.pearl;

/**
 * A failure of the event system.
 */
public class EventSystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public EventSystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
