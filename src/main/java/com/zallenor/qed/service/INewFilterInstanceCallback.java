package com.zallenor.qed.service;

/**
 * Called by the proxy server on every new filter instance (one per proxied request), before the
 * request passes through it.
 */
public interface INewFilterInstanceCallback<T> {

	/**
	 * Runs on the handler thread, concurrently for concurrent requests, in the order the callbacks
	 * were added.
	 */
	void initial(T filter);
}
