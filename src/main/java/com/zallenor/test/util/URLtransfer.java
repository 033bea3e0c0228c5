package com.zallenor.test.util;

/**
 * The share-code encoder of util.oeo under the name ShortenURL of this package uses.
 */
public class URLtransfer extends com.zallenor.test.util.oeo.URLtransfer {
}
