/*
 * Collects non-null extension strings and joins them with single spaces; reset empties the list so
 * the builder can be reused.
 */
package com.zallenor.test.util;

import java.util.ArrayList;
import java.util.List;

public class SearchExtBuilder {

	private List<String> ext = new ArrayList<String>();

	public void reset() {
		ext.clear();
	}

	public void addExt(String value) {
		if (value == null) {
			return;
		}
		ext.add(value);
	}

	public String getExt() {
		StringBuilder sb = new StringBuilder();
		if (ext != null && ext.size() > 0) {

			for (String extdata : ext) {
				// The separator goes only between entries, so "a" and "b" give "a b", and an empty
				// list gives "".
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(extdata);
			}

		}
		return sb.toString();
	}
}
