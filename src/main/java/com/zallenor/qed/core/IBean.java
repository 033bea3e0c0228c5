package com.zallenor.qed.core;

import java.io.Serializable;

/**
 * Marker of the beans that API replies and requests bind to; they are deep-cloned by serialization.
 */
public interface IBean extends Serializable {
}
