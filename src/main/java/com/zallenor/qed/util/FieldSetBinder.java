package com.zallenor.qed.util;

import java.util.ArrayList;
import java.util.List;

import com.zallenor.qed.core.FieldSet;

/**
 * Binds a FieldSet, or each occurrence of one of its nested fields, into beans of a class.
 */
public class FieldSetBinder<T> {
	private final FieldSet fieldSet;
	private final String childName;
	private final Class<T> type;
	/**
	 * Applied to every bean after the binding by name, in list order.
	 */
	private final List<FieldSet2Field> fieldSet2Field = new ArrayList<FieldSet2Field>();

	public FieldSetBinder(FieldSet fieldSet, Class<T> type) {
		this(fieldSet, null, type);
	}

	public FieldSetBinder(FieldSet fieldSet, String childName, Class<T> type) {
		this.fieldSet = fieldSet;
		this.childName = childName;
		this.type = type;
	}

	/** Nested sets bound into bean properties of each bean (live list). */
	public List<FieldSet2Field> getFieldSet2Field() {
		return fieldSet2Field;
	}

	private List<FieldSet> sources() {
		List<FieldSet> l = new ArrayList<FieldSet>();
		// With no set, getBean gives null and getBeanList gives an empty list.
		if (fieldSet == null)
			return l;
		if (childName == null)
			l.add(fieldSet);
		else
			l.addAll(fieldSet.getEnviroment().getFieldSets(childName));
		return l;
	}

	private T bind(FieldSet fs) {
		try {
			// type needs an accessible no-arg constructor; failures become IllegalStateException.
			T bean = type.newInstance();
			fs.bindToObject(bean);
			// Runs after bindToObject, so a nested bean set here replaces whatever binding by name
			// put into the same property.
			for (FieldSet2Field f : fieldSet2Field)
				f.bind(fs, bean);
			return bean;
		} catch (InstantiationException e) {
			throw new IllegalStateException("cannot create " + type.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("cannot create " + type.getName(), e);
		}
	}

	/** The bean of the set (or of the first child occurrence); null when the child is absent. */
	public T getBean() {
		List<FieldSet> l = sources();
		// Only the first source is bound; later occurrences are not read.
		return l.isEmpty() ? null : bind(l.get(0));
	}

	/** One bean per child occurrence, in order; empty when there is none. */
	public List<T> getBeanList() {
		List<T> r = new ArrayList<T>();
		for (FieldSet fs : sources())
			r.add(bind(fs));
		return r;
	}
}
