/*
 * Serializes a FieldSet through XmlCodec, passing the declaration flag and turning the layout enum
 * into a pretty-print flag.
 */
package com.zallenor.qed.xml;

import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.XmlCodec;

/**
 * Writes a FieldSet as XML; withDeclaration adds the &lt;?xml ...?&gt; line.
 */
public class FieldSetToXML {
	private final FieldSet fieldSet;
	private final FormaterEnum formater;
	private final boolean withDeclaration;

	public FieldSetToXML(FieldSet fieldSet, FormaterEnum formater, boolean withDeclaration) {
		this.fieldSet = fieldSet;
		this.formater = formater;
		this.withDeclaration = withDeclaration;
	}

	public String getXml() {
		// Any layout other than Pretty, a null formater included, gives the one-line form.
		return XmlCodec.write(fieldSet, withDeclaration, formater == FormaterEnum.Pretty);
	}
}
