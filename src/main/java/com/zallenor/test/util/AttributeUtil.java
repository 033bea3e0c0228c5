package com.zallenor.test.util;

import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;

/**
 * The attribute XML of an entry (&lt;attribute&gt; with creationtime, lastaccesstime, ...,
 * x-restrictlocale), as a binary upload init carries it.
 */
public class AttributeUtil {

	/** The attribute as XML, with the XML declaration when withDeclaration. */
	public static String getAttribute(Attribute attribute, boolean withDeclaration) {
		// The root element is named attribute, and the fields of the attribute type are filled
		// from the bean.
		FieldSet fs = SystemEnviroment.getRefType("attribute");
		fs.setName("attribute");
		fs.bindFromObject(attribute);
		return fs.toString(withDeclaration);
	}
}
