package com.zallenor.qed.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.zallenor.qed.bean.FieldAttribute;

/**
 * An XML element of a request, response or header: the declared fields (in order), one value
 * store (getEnviroment) and the element's attributes. keepOneValueat leaves one value (null:
 * the element is not sent, "": an empty element), setValueat appends an occurrence; a name that
 * is not declared gets a field of its own. Nested declared fields always give a set through
 * getField(n).getRefSet(), empty with isNullelement() true when the element is absent.
 */
public class FieldSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private List<Field> fields = new ArrayList<Field>();
	/**
	 * The store has this set as owner, so every new name stored adds an auto field.
	 */
	private Enviroment env = new Enviroment(this);
	private List<FieldAttribute> attributes = new ArrayList<FieldAttribute>();
	private boolean present;
	private String validatorClass;
	private List<IValidationProcess> processes = new ArrayList<IValidationProcess>();
	private FieldSet requestSet;
	private String erromsg;

	public FieldSet() {
	}

	public FieldSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The fields in order; the list is live. */
	public List<Field> getFields() {
		return fields;
	}

	/**
	 * Exact, case-sensitive match; with duplicate names the first one wins.
	 */
	Field findField(String fieldName) {
		if (fieldName == null)
			return null;
		for (Field f : fields)
			if (fieldName.equals(f.getName()))
				return f;
		return null;
	}

	/** The field of that name, null when the set has none. */
	public Field getField(String fieldName) {
		return findField(fieldName);
	}

	/**
	 * Auto fields have no type or format, so they are never mandatory and are never
	 * format-checked.
	 */
	Field ensureField(String fieldName) {
		Field f = findField(fieldName);
		if (f == null) {
			f = new Field(fieldName);
			f.setAuto(true);
			f.setParentFieldSet(this);
			fields.add(f);
		}
		return f;
	}

	/**
	 * Adds a field. A field of the same name is replaced (its definition carries over); the value
	 * or attributes the new field holds are sent: they replace the values of a declared field and
	 * add an occurrence after another added field of that name.
	 */
	public void addField(Field f) {
		if (f == null || f.getName() == null)
			return;
		Field old = findField(f.getName());
		// Worked out before the replacement. A second added field of the same name adds an
		// occurrence; replacing a declared or auto field drops its values first.
		boolean append = old != null && old.isAdded();
		if (old == null) {
			fields.add(f);
		} else if (old != f) {
			f.inherit(old);
			// The new field takes the old field's position, so the element order stays.
			fields.set(fields.indexOf(old), f);
		}
		f.setParentFieldSet(this);
		f.setAdded(true);
		// A field with no value and no attributes leaves the store alone, so existing values stay.
		if (f.getLocalValue() != null || !f.getLocalAttributes().isEmpty()) {
			FieldValue v = new FieldValue(f.getLocalValue());
			for (FieldAttribute a : f.getLocalAttributes())
				v.getAttributes().add(new FieldAttribute(a.getName(), a.getValue()));
			if (!append)
				env.remove(f.getName());
			env.setValueat(f.getName(), v);
			f.setOwnValue(v);
		}
	}

	/** Removes the field and its values: the element is not sent. */
	public void removeField(Field f) {
		if (f == null)
			return;
		String n = f.getName();
		// Walks backwards so a removal does not shift the indexes still to visit; other fields of
		// the same name go too.
		for (int i = fields.size() - 1; i >= 0; i--)
			if (fields.get(i) == f || (n != null && n.equals(fields.get(i).getName())))
				fields.remove(i);
		if (n != null)
			env.remove(n);
	}

	public Enviroment getEnviroment() {
		return env;
	}

	/** The value store, also the source of the per-occurrence attributes. */
	public Enviroment getAttributes() {
		return env;
	}

	public void keepOneValueat(String fieldName, Object value) {
		env.keepOneValueat(fieldName, value);
	}

	public void setValueat(String fieldName, Object value) {
		env.setValueat(fieldName, value);
	}

	public void setValueList(String fieldName, List<FieldSet> list) {
		env.setValueList(fieldName, list);
	}

	public String getStringat(String fieldName) {
		return env.getStringat(fieldName);
	}

	public Object getValueat(String fieldName) {
		return env.getValueat(fieldName);
	}

	/** The int of the status child; -1 when it is missing or not a number. */
	public int getStatus() {
		// Trimmed, so " 0 " counts as status 0.
		String s = env.getStringat("status");
		if (s == null)
			return -1;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The attributes of this element (live). */
	public List<FieldAttribute> getFieldAttribute() {
		return attributes;
	}

	public void setAttribute(String attrName, String attrValue) {
		putAttribute(attributes, attrName, attrValue);
	}

	static void putAttribute(List<FieldAttribute> list, String attrName, String attrValue) {
		for (int i = 0; i < list.size(); i++) {
			// A null value removes the attribute. An existing name keeps its position; a new one
			// is added at the end.
			if (list.get(i).getName().equals(attrName)) {
				if (attrValue == null)
					list.remove(i);
				else
					list.get(i).setValue(attrValue);
				return;
			}
		}
		if (attrValue != null)
			list.add(new FieldAttribute(attrName, attrValue));
	}

	/** Bean getters go into the fields of the same name (case-insensitive, '-' = '_'). */
	public void bindFromObject(Object bean) {
		BeanBinder.bindFrom(this, bean);
	}

	/** The values go into the bean setters of the same name, converted to the setter type. */
	public void bindToObject(Object bean) {
		BeanBinder.bindTo(this, bean);
	}

	/** Binds a bean into the nested set of the named field. */
	public void bindrefTypeFromObject(String fieldName, Object bean) {
		if (bean == null)
			return;
		// ensureField gives an undeclared name a field. With no nested value set, the bean goes
		// into the template.
		ensureField(fieldName).getRefSet().bindFromObject(bean);
	}

	/** Fields and values share one store: nothing to copy. */
	public void refrenceFromEnvironment() {
	}

	/** Fields and values share one store: nothing to copy. */
	public void refrenceToEnvironment() {
	}

	boolean isEmpty() {
		// Templates count too, because their values are sent while no nested value is set.
		if (!env.isEmpty() || !attributes.isEmpty())
			return false;
		for (Field f : fields) {
			FieldSet t = f.peekTemplate();
			if (t != null && !t.isEmpty())
				return false;
		}
		return true;
	}

	/** True when the element was not in the reply and nothing was put in the set. */
	public boolean isNullelement() {
		// An element marked present stays non-null even when it holds nothing.
		return !present && isEmpty();
	}

	void setPresent(boolean present) {
		this.present = present;
	}

	/** Removes every value and attribute, nested templates included (before a new parse). */
	void clearValues() {
		env.clear();
		attributes.clear();
		// Nested templates are cleared recursively, so no old values survive into the next parse.
		present = false;
		for (Field f : fields) {
			FieldSet t = f.peekTemplate();
			if (t != null)
				t.clearValues();
		}
	}

	/** The names that hold values, fields first in their order. */
	public List<String> getValueNames() {
		// Duplicates drop out: field names first in field order, then other names in the order
		// they were first stored.
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (Field f : fields)
			if (env.hasValue(f.getName()))
				names.add(f.getName());
		for (String n : env.getNames())
			if (env.hasValue(n))
				names.add(n);
		return new ArrayList<String>(names);
	}

	void setValidatorClass(String validatorClass) {
		this.validatorClass = validatorClass;
	}

	void setRequestSet(FieldSet requestSet) {
		this.requestSet = requestSet;
	}

	/** A process run by validation(); null is ignored. */
	public void addValidationProcess(IValidationProcess process) {
		if (process != null)
			processes.add(process);
	}

	/**
	 * 0 when the set passes: on status 0 every mandatory field holds a non-empty value (nested
	 * present sets included), every present value parses as its format, and the definition's
	 * validator and every added process return 0. Otherwise the first non-zero code; the messages
	 * are in getErromsg().
	 */
	public int validation() {
		StringBuilder msg = new StringBuilder();
		int code = 0;
		// Mandatory fields are checked only on status 0, so a failed reply need not hold them.
		// Format checks always run. Rule failures give code 1, and the first non-zero code wins
		// while later messages are still gathered.
		if (getStatus() == 0 && !checkRules(this, name, true, msg))
			code = 1;
		if (!checkRules(this, name, false, msg) && code == 0)
			code = 1;
		List<IValidationProcess> all = new ArrayList<IValidationProcess>();
		if (validatorClass != null && validatorClass.length() > 0) {
			try {
				// The validator is built anew on every call through its no-argument constructor;
				// any failure gives code 1 with a message.
				all.add((IValidationProcess) Class.forName(validatorClass).newInstance());
			} catch (Exception e) {
				msg.append("validator ").append(validatorClass).append(" not usable: ").append(e).append("; ");
				if (code == 0)
					code = 1;
			}
		}
		all.addAll(processes);
		for (IValidationProcess p : all) {
			int r;
			try {
				// requestSet is null unless setRequestSet was called.
				r = p.validation(requestSet, this);
			} catch (RuntimeException e) {
				// A process that throws counts as -1.
				r = -1;
				msg.append(p.getClass().getSimpleName()).append(" threw ").append(e).append("; ");
			}
			if (r != 0) {
				if (p.getMessage() != null)
					msg.append(p.getMessage()).append("; ");
				if (code == 0)
					code = r;
			}
		}
		erromsg = msg.toString();
		return code;
	}

	private static boolean checkRules(FieldSet fs, String path, boolean mandatory, StringBuilder msg) {
		boolean ok = true;
		for (Field f : fs.fields) {
			List<FieldValue> vals = fs.env.getFieldValues(f.getName());
			String p = path + "/" + f.getName();
			if (vals == null) {
				FieldSet t = f.peekTemplate();
				// With no value, a non-empty template is checked as it will be sent. An empty
				// template means the element is absent, and only the mandatory check applies.
				if (t != null && !t.isEmpty()) {
					if (!checkRules(t, p, mandatory, msg))
						ok = false;
					continue;
				}
				if (mandatory && f.isMandatory()) {
					msg.append(p).append(" is missing; ");
					ok = false;
				}
				continue;
			}
			for (FieldValue v : vals) {
				if (v.getData() instanceof FieldSet) {
					if (!checkRules((FieldSet) v.getData(), p, mandatory, msg))
						ok = false;
				} else if (mandatory) {
					// Only an empty string fails; whitespace passes.
					if (f.isMandatory() && v.getString().length() == 0) {
						msg.append(p).append(" is empty; ");
						ok = false;
					}
				} else if (!formatOk(f.getFormat(), v.getString())) {
					msg.append(p).append(" '").append(v.getString()).append("' is not ").append(f.getFormat()).append("; ");
					ok = false;
				}
			}
		}
		return ok;
	}

	private static boolean formatOk(String format, String s) {
		// Blank values pass. Formats other than int, long and boolean (date among them) are not
		// checked.
		if (format == null || s == null || s.trim().length() == 0)
			return true;
		String t = s.trim();
		try {
			if (format.equalsIgnoreCase("int"))
				Integer.parseInt(t);
			else if (format.equalsIgnoreCase("long"))
				Long.parseLong(t);
			else if (format.equalsIgnoreCase("boolean"))
				return t.equals("0") || t.equals("1") || t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false");
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The messages of the last validation(). */
	public String getErromsg() {
		return erromsg;
	}

	/** A deep copy: fields, values, attributes and templates (no validation processes). */
	public FieldSet copy() {
		FieldSet c = new FieldSet(name);
		for (Field f : fields) {
			Field cf = f.copy();
			// The copied fields point to the copy; copyInto then fills the store without adding
			// fields again.
			cf.setParentFieldSet(c);
			c.fields.add(cf);
		}
		env.copyInto(c.env);
		for (FieldAttribute a : attributes)
			c.attributes.add(new FieldAttribute(a.getName(), a.getValue()));
		// Added processes and requestSet are not copied.
		c.present = present;
		c.validatorClass = validatorClass;
		return c;
	}

	/** The XML of this set, with the XML declaration when withDeclaration. */
	public String toString(boolean withDeclaration) {
		return XmlCodec.write(this, withDeclaration, false);
	}

	@Override
	public String toString() {
		return toString(true);
	}
}
