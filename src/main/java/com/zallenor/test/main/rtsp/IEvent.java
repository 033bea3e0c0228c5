/*
 * Callbacks for a selector-driven connection: connect and read get the ready SelectionKey, write
 * gets none, and error receives the failure.
 */
package com.zallenor.test.main.rtsp;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public interface IEvent {
	public void connect(SelectionKey key) throws IOException;
	public void read(SelectionKey key) throws IOException;
	public void write() throws IOException;
	public void error(Exception e);
}
