package com.zallenor.qed.client;

/**
 * How a request is sent: Default (POST of the XML body unless the API says GET) or UrlGet.
 */
public enum ClientType {
	Default, UrlGet
}
