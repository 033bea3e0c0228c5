package com.zallenor.qed.util;

import java.util.ArrayList;
import java.util.List;

import com.zallenor.qed.core.FieldSet;

/**
 * One copy of a template FieldSet per bean, each filled from its bean, in the beans' order.
 */
public class FieldSetListBuilder<T> {
	private final FieldSet template;
	private final List<T> beans;

	public FieldSetListBuilder(FieldSet template, List<T> beans) {
		this.template = template;
		this.beans = beans;
	}

	/** Empty when there are no beans (setValueList then removes the field). */
	public List<FieldSet> getFieldSetList() {
		List<FieldSet> r = new ArrayList<FieldSet>();
		// A null list or template gives an empty list rather than an exception.
		if (beans == null || template == null)
			return r;
		for (T bean : beans) {
			// Each bean fills its own copy, never the template, so the sets do not share values.
			FieldSet fs = template.copy();
			fs.bindFromObject(bean);
			r.add(fs);
		}
		return r;
	}
}
