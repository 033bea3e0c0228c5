/*
 * An empty interface: it declares no constants and no methods.
 */
package com.zallenor.qed.constant;

public interface LocaleRegion {
}
