package com.zallenor.qed.util;

import java.lang.reflect.Method;
import java.util.List;

import com.zallenor.qed.core.BeanBinder;
import com.zallenor.qed.core.Enviroment;
import com.zallenor.qed.core.FieldSet;

/**
 * Tells a FieldSetBinder to bind the nested set fieldName of each entry into the bean property
 * propertyName, as a new instance of type. A type with an Enviroment property (getEnv) gets the
 * nested values there; other types are bound by name.
 */
public class FieldSet2Field {
	private final Class<?> type;
	private final String fieldName;
	private final String propertyName;

	public FieldSet2Field(Class<?> type, String fieldName, String propertyName) {
		this.type = type;
		this.fieldName = fieldName;
		this.propertyName = propertyName;
	}

	public Class<?> getType() {
		return type;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/** Binds the first nested set of the entry into the bean; nothing when the entry has none. */
	void bind(FieldSet entry, Object bean) {
		// Only the first occurrence is used; further occurrences of fieldName are ignored.
		List<FieldSet> sets = entry.getEnviroment().getFieldSets(fieldName);
		if (sets.isEmpty())
			return;
		FieldSet nested = sets.get(0);
		try {
			// type needs an accessible no-arg constructor; otherwise the failure is wrapped below.
			Object value = type.newInstance();
			// Takes the first public no-arg method returning an Enviroment, whatever its name.
			// Since getMethods has no fixed order, a type with several such methods has no defined
			// choice.
			Method getEnv = findGetter(type);
			// A getter that returns null falls back to binding by name.
			if (getEnv != null && getEnv.invoke(value) != null)
				((Enviroment) getEnv.invoke(value)).referenceFrom(nested.getEnviroment());
			else
				nested.bindToObject(value);
			// Setters are matched by normalized property name. With no such setter, the built
			// value is silently dropped.
			List<Method> setters = BeanBinder.setters(bean.getClass()).get(BeanBinder.normalize(propertyName));
			if (setters == null)
				return;
			for (Method m : setters) {
				// The first setter whose parameter accepts type is used. If none accepts it, the
				// property stays unset.
				if (m.getParameterTypes()[0].isAssignableFrom(type)) {
					m.invoke(bean, value);
					return;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot bind " + fieldName + " into " + bean.getClass().getName() + "." + propertyName, e);
		}
	}

	private static Method findGetter(Class<?> c) {
		for (Method m : c.getMethods())
			if (m.getParameterTypes().length == 0 && Enviroment.class.isAssignableFrom(m.getReturnType()))
				return m;
		return null;
	}
}
