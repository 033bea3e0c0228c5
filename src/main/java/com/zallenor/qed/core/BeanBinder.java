package com.zallenor.qed.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Copies values between a FieldSet and bean properties. Names match case-insensitively with '-'
 * equal to '_' (x-restrictlocale = setX_restrictlocale).
 */
public class BeanBinder {
	/**
	 * Per-class caches. Each map is filled before it is put in, so readers never see a half-built
	 * map; two threads may build the same class at once, and the last put wins.
	 */
	private static final Map<Class<?>, Map<String, Method>> GETTERS = new ConcurrentHashMap<Class<?>, Map<String, Method>>();
	private static final Map<Class<?>, Map<String, List<Method>>> SETTERS = new ConcurrentHashMap<Class<?>, Map<String, List<Method>>>();

	/**
	 * Lowercased with '-' turned into '_': "X-RestrictLocale" becomes "x_restrictlocale".
	 */
	public static String normalize(String name) {
		return name == null ? null : name.toLowerCase().replace('-', '_');
	}

	static Map<String, Method> getters(Class<?> c) {
		Map<String, Method> m = GETTERS.get(c);
		if (m == null) {
			m = new HashMap<String, Method>();
			for (Method method : c.getMethods()) {
				// Only public instance getters with no parameters and a return value count;
				// Object's own methods, getClass among them, are skipped.
				if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
						|| method.getReturnType() == void.class || method.getDeclaringClass() == Object.class)
					continue;
				String n = method.getName();
				String p = null;
				if (n.startsWith("get") && n.length() > 3)
					p = n.substring(3);
				else if (n.startsWith("is") && n.length() > 2
						&& (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class))
					p = n.substring(2);
				if (p == null)
					continue;
				String key = normalize(p);
				// When getX and isX both exist, getX wins whatever order getMethods gives.
				if (!m.containsKey(key) || n.startsWith("get"))
					m.put(key, method);
			}
			GETTERS.put(c, m);
		}
		return m;
	}

	/** The one-argument setters by normalized property name, String setters first. */
	public static Map<String, List<Method>> setters(Class<?> c) {
		Map<String, List<Method>> m = SETTERS.get(c);
		if (m == null) {
			m = new HashMap<String, List<Method>>();
			for (Method method : c.getMethods()) {
				String n = method.getName();
				if (!n.startsWith("set") || n.length() <= 3 || method.getParameterTypes().length != 1
						|| Modifier.isStatic(method.getModifiers()))
					continue;
				String key = normalize(n.substring(3));
				List<Method> l = m.get(key);
				if (l == null) {
					l = new ArrayList<Method>();
					m.put(key, l);
				}
				// String setters go first so bindTo tries the raw text before any conversion; the
				// others keep getMethods order.
				if (method.getParameterTypes()[0] == String.class)
					l.add(0, method);
				else
					l.add(method);
			}
			SETTERS.put(c, m);
		}
		return m;
	}

	static boolean isSimple(Object v) {
		return v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
				|| v instanceof Enum;
	}

	/**
	 * For every field of the set, the bean getter of the same name: a simple value replaces the
	 * field's value, a collection of simple values becomes one occurrence per element; null
	 * values and other types are skipped (earlier values stay). Only getters of fields the set
	 * has are called.
	 */
	static void bindFrom(FieldSet fs, Object bean) {
		if (bean == null)
			return;
		Map<String, Method> getters = getters(bean.getClass());
		// Iterates over a copy, since a write of a name the set lacks adds a field to the live
		// list.
		for (Field f : new ArrayList<Field>(fs.getFields())) {
			Method g = getters.get(normalize(f.getName()));
			if (g == null)
				continue;
			Object v;
			try {
				v = g.invoke(bean);
			} catch (Exception e) {
				// A getter that throws leaves the field's values as they were.
				continue;
			}
			if (v == null)
				continue;
			if (isSimple(v)) {
				fs.keepOneValueat(f.getName(), String.valueOf(v));
			} else if (v instanceof Collection) {
				// One non-simple element skips the whole collection and the old values stay. Null
				// elements are dropped: ["a", null, 3] gives the occurrences "a" and "3". An empty
				// collection leaves no values.
				boolean simple = true;
				for (Object o : (Collection<?>) v)
					if (o != null && !isSimple(o))
						simple = false;
				if (!simple)
					continue;
				fs.getEnviroment().remove(f.getName());
				for (Object o : (Collection<?>) v)
					if (o != null)
						fs.setValueat(f.getName(), String.valueOf(o));
			}
		}
	}

	/** Every text value whose name matches a setter goes in, converted; others are skipped. */
	static void bindTo(FieldSet fs, Object bean) {
		if (bean == null)
			return;
		Map<String, List<Method>> setters = setters(bean.getClass());
		for (String n : fs.getValueNames()) {
			List<Method> l = setters.get(normalize(n));
			if (l == null)
				continue;
			Object data = fs.getValueat(n);
			if (data instanceof FieldSet)
				continue;
			// A value-less occurrence is offered as "", which only String or Object setters
			// accept.
			String s = data == null ? "" : (String) data;
			// The first setter whose conversion works and whose call does not throw wins; if none
			// does, the property is left unchanged.
			for (Method m : l) {
				Object[] converted = convert(s, m.getParameterTypes()[0]);
				if (converted == null)
					continue;
				try {
					m.invoke(bean, converted[0]);
					break;
				} catch (Exception e) {
					// try the next setter of that name
				}
			}
		}
	}

	/** The value converted to the type, in a one-element array; null when it does not convert. */
	public static Object[] convert(String s, Class<?> type) {
		// String and Object get the text untrimmed, null included; the array tells a null result
		// apart from a failed conversion.
		if (type == String.class || type == Object.class)
			return new Object[] { s };
		// Other types are trimmed first, so " 42 " gives 42 for int.
		String t = s == null ? "" : s.trim();
		try {
			if (type == int.class || type == Integer.class)
				return new Object[] { Integer.valueOf(t) };
			if (type == long.class || type == Long.class)
				return new Object[] { Long.valueOf(t) };
			if (type == short.class || type == Short.class)
				return new Object[] { Short.valueOf(t) };
			if (type == byte.class || type == Byte.class)
				return new Object[] { Byte.valueOf(t) };
			if (type == double.class || type == Double.class)
				return new Object[] { Double.valueOf(t) };
			if (type == float.class || type == Float.class)
				return new Object[] { Float.valueOf(t) };
			if (type == BigDecimal.class)
				return new Object[] { new BigDecimal(t) };
			if (type == boolean.class || type == Boolean.class) {
				// Only 1, 0, true and false (any case) convert; "yes" gives null.
				if (t.equals("1") || t.equalsIgnoreCase("true"))
					return new Object[] { Boolean.TRUE };
				if (t.equals("0") || t.equalsIgnoreCase("false"))
					return new Object[] { Boolean.FALSE };
				return null;
			}
			// A char needs exactly one character after trimming. Enums and any other type give
			// null.
			if ((type == char.class || type == Character.class) && t.length() == 1)
				return new Object[] { Character.valueOf(t.charAt(0)) };
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}
}
