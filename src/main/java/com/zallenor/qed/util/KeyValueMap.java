package com.zallenor.qed.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered name/value map, the base of cookies and header maps. A null value is left out unless
 * it is put with keepNull.
 */
public class KeyValueMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Insertion order is what toString writes; putting an existing key again keeps its first
	 * position.
	 */
	private LinkedHashMap<String, String> keyvalue = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		put(key, value, false);
	}

	/**
	 * A null value removes the key, unless keepNull is set, then the key stays with a null value.
	 */
	public void put(String key, String value, boolean keepNull) {
		// A null key is ignored.
		if (key == null)
			return;
		if (value == null && !keepNull) {
			keyvalue.remove(key);
			return;
		}
		keyvalue.put(key, value);
	}

	public String get(String key) {
		return keyvalue.get(key);
	}

	public void remove(String key) {
		keyvalue.remove(key);
	}

	public void putAll(KeyValueMap other) {
		if (other == null)
			return;
		// Values of other overwrite equal keys, nulls kept there by keepNull included; new keys
		// are appended in other's order.
		keyvalue.putAll(other.keyvalue);
	}

	public ArrayList<String> getKeys() {
		// A copy, so changing it leaves the map untouched.
		return new ArrayList<String>(keyvalue.keySet());
	}

	public Map<String, String> getKeyvlaue() {
		// The live map: changes made through it are not subject to put's null rule.
		return keyvalue;
	}

	public int size() {
		return keyvalue.size();
	}

	/**
	 * prefix + k1 + eq + v1 + sep + k2 + eq + v2 ... + suffix; a null prefix or suffix is left out
	 * and a null value is written as empty.
	 */
	public String toString(String prefix, String eq, String sep, String suffix) {
		StringBuilder sb = new StringBuilder();
		if (prefix != null)
			sb.append(prefix);
		boolean first = true;
		for (Map.Entry<String, String> e : keyvalue.entrySet()) {
			if (!first && sep != null)
				sb.append(sep);
			first = false;
			sb.append(e.getKey());
			if (eq != null)
				sb.append(eq);
			if (e.getValue() != null)
				sb.append(e.getValue());
		}
		if (suffix != null)
			sb.append(suffix);
		return sb.toString();
	}

	@Override
	public String toString() {
		// e.g. a=1 and b=2 give "a=1&b=2"; values are not URL-encoded.
		return toString(null, "=", "&", null);
	}
}
