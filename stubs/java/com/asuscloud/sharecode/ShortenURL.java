// Stand-in for com.asuscloud.sharecode.ShortenURL, the share-code codec of the service (not
// served by any registry). The project holds the same class as com.zallenor.test.util.oeo.ShortenURL
// (shortenURLenc / shortenURLdec), so this one hands on to it.
package com.asuscloud.sharecode;

/**
 * The share-code codec; see {@link com.zallenor.test.util.oeo.ShortenURL}.
 */
public class ShortenURL extends com.zallenor.test.util.oeo.ShortenURL {
}
