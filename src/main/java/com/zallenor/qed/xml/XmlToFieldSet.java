package com.zallenor.qed.xml;

import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.XmlCodec;

/**
 * Refills a FieldSet from XML bytes (the earlier values are cleared first).
 */
public class XmlToFieldSet {
	private final FieldSet fieldSet;
	private final byte[] xml;

	public XmlToFieldSet(FieldSet fieldSet, byte[] xml) {
		this.fieldSet = fieldSet;
		this.xml = xml;
	}

	/** False when the bytes are not XML; the set is then empty (status -1). */
	public boolean updateFieldSet() {
		// The given FieldSet is changed in place, so every holder of it sees the new values.
		return XmlCodec.read(fieldSet, xml);
	}
}
