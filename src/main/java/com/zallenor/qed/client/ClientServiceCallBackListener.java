package com.zallenor.qed.client;

/**
 * Told when HttpClientService.justOpenTheConnection has opened its connection; the connection is
 * held until stop() returns true.
 */
public interface ClientServiceCallBackListener {
	void connectionopened();

	boolean stop();
}
