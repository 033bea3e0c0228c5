package com.zallenor.qed.xml;

/**
 * Layout of written XML: Raw (one line) or Pretty (indented).
 */
public enum FormaterEnum {
	/**
	 * Only Pretty changes the output; FieldSetToXML treats every other value as Raw.
	 */
	Raw, Pretty
}
