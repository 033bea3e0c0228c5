package com.zallenor.qed.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.zallenor.qed.bean.FieldAttribute;

/**
 * The value store of a FieldSet: every name maps to its occurrences in order. A store made with
 * the public constructor stands alone (a bean can hold one); the one of a FieldSet adds a field
 * to its set for every new name.
 */
public class Enviroment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps names in the order they were first stored. A name can map to an empty list, which
	 * every reader treats as absent.
	 */
	private LinkedHashMap<String, List<FieldValue>> values = new LinkedHashMap<String, List<FieldValue>>();
	private FieldSet owner;

	public Enviroment() {
	}

	Enviroment(FieldSet owner) {
		this.owner = owner;
	}

	private List<FieldValue> list(String name, boolean create) {
		List<FieldValue> l = values.get(name);
		if (l == null && create) {
			l = new ArrayList<FieldValue>();
			values.put(name, l);
			// The owner gets a field for every new name, so each stored name shows up in getFields
			// and in validation.
			if (owner != null)
				owner.ensureField(name);
		}
		return l;
	}

	static FieldValue toValue(Object value) {
		if (value instanceof FieldValue)
			return (FieldValue) value;
		if (value instanceof FieldSet)
			return new FieldValue(value);
		// Any other object is stored as its text: Integer 5 becomes "5".
		return new FieldValue(String.valueOf(value));
	}

	/** The occurrences of a name (live list), null when none. */
	public List<FieldValue> getFieldValues(String name) {
		List<FieldValue> l = values.get(name);
		// Callers never get an empty list: empty counts as absent.
		return l == null || l.isEmpty() ? null : l;
	}

	public boolean hasValue(String name) {
		return getFieldValues(name) != null;
	}

	/** The first occurrence as text, null when absent. */
	public String getStringat(String name) {
		List<FieldValue> l = getFieldValues(name);
		return l == null ? null : l.get(0).getString();
	}

	/** Every occurrence as text; empty when absent. */
	public List<String> getStringsat(String name) {
		List<String> r = new ArrayList<String>();
		List<FieldValue> l = getFieldValues(name);
		if (l != null)
			for (FieldValue v : l)
				r.add(v.getString());
		return r;
	}

	/** The first occurrence: a String, a FieldSet or null. */
	public Object getValueat(String name) {
		List<FieldValue> l = getFieldValues(name);
		return l == null ? null : l.get(0).getData();
	}

	/** Every occurrence: String or FieldSet (null for an attribute-only element). */
	public List<Object> getValuesat(String name) {
		List<Object> r = new ArrayList<Object>();
		List<FieldValue> l = getFieldValues(name);
		if (l != null)
			for (FieldValue v : l)
				r.add(v.getData());
		return r;
	}

	/** Every nested occurrence of a name; empty when there is none. */
	public List<FieldSet> getFieldSets(String name) {
		List<FieldSet> r = new ArrayList<FieldSet>();
		List<FieldValue> l = getFieldValues(name);
		if (l != null)
			for (FieldValue v : l)
				if (v.getData() instanceof FieldSet)
					r.add((FieldSet) v.getData());
		return r;
	}

	/** The attributes of every occurrence, one list per occurrence. */
	public List<List<FieldAttribute>> getFieldAttributesat(String name) {
		List<List<FieldAttribute>> r = new ArrayList<List<FieldAttribute>>();
		List<FieldValue> l = getFieldValues(name);
		if (l != null)
			for (FieldValue v : l)
				r.add(v.getAttributes());
		return r;
	}

	/** Appends one occurrence; null adds nothing. */
	public void setValueat(String name, Object value) {
		if (value == null)
			return;
		list(name, true).add(toValue(value));
	}

	/** Leaves exactly the given value; null removes every occurrence (the element is not sent). */
	public void keepOneValueat(String name, Object value) {
		if (value == null) {
			// The field stays in the set after its values go, so a declared or auto field keeps
			// its place.
			remove(name);
			if (owner != null)
				owner.ensureField(name);
			return;
		}
		List<FieldValue> l = list(name, true);
		l.clear();
		l.add(toValue(value));
	}

	/** Replaces the occurrences of a name by the given sets; null or empty removes them. */
	public void setValueList(String name, List<FieldSet> list) {
		// Removal comes first, so the list replaces the occurrences rather than adding to them. A
		// list of only nulls leaves an empty list, which counts as absent.
		remove(name);
		if (list == null || list.isEmpty()) {
			if (owner != null)
				owner.ensureField(name);
			return;
		}
		List<FieldValue> l = list(name, true);
		for (FieldSet fs : list)
			if (fs != null)
				l.add(new FieldValue(fs));
	}

	public void remove(String name) {
		values.remove(name);
	}

	public void clear() {
		values.clear();
	}

	public Set<String> getNames() {
		return values.keySet();
	}

	public boolean isEmpty() {
		for (List<FieldValue> l : values.values())
			if (!l.isEmpty())
				return false;
		return true;
	}

	/** Copies the values of another store over the values of the same names in this one. */
	public void referenceFrom(Enviroment other) {
		if (other == null)
			return;
		for (Map.Entry<String, List<FieldValue>> e : other.values.entrySet()) {
			// Names new to this store also get a field in the owner. Names only this store holds
			// keep their values. Each occurrence goes in through its copy().
			List<FieldValue> l = list(e.getKey(), true);
			l.clear();
			for (FieldValue v : e.getValue())
				l.add(v.copy());
		}
	}

	/**
	 * Writes the map directly and bypasses list(), so no fields are added to the target's owner;
	 * FieldSet.copy adds those fields itself.
	 */
	void copyInto(Enviroment target) {
		for (Map.Entry<String, List<FieldValue>> e : values.entrySet()) {
			List<FieldValue> l = new ArrayList<FieldValue>();
			for (FieldValue v : e.getValue())
				l.add(v.copy());
			target.values.put(e.getKey(), l);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, List<FieldValue>> e : values.entrySet()) {
			if (sb.length() > 1)
				sb.append(", ");
			sb.append(e.getKey()).append('=');
			List<String> s = new ArrayList<String>();
			for (FieldValue v : e.getValue())
				s.add(v.getString());
			// One occurrence prints bare, several as a list: {a=1, b=[x, y]}.
			sb.append(s.size() == 1 ? s.get(0) : s.toString());
		}
		return sb.append('}').toString();
	}
}
