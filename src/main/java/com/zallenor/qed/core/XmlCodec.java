/*
 * Converts between FieldSet and XML text. write builds the string by hand, recursing through
 * writeSet for nested sets and escaping text and attribute values itself. read parses with the JDK
 * DOM parser, with DTD loading and external entities turned off where the parser supports it. fill
 * then walks the child elements and stores each one as a FieldValue holding a nested set, raw
 * inner XML or text. Which of the three an element becomes depends on its field's definition and
 * on whether the element has child elements.
 */
package com.zallenor.qed.core;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.LinkedHashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.zallenor.qed.bean.FieldAttribute;

/**
 * Writes a FieldSet as XML and fills a FieldSet from XML.
 */
public class XmlCodec {

	/**
	 * Root element = the set's name; for every field in order its occurrences (text, empty
	 * element with attributes, or nested set), or the field's template when it holds values.
	 */
	public static String write(FieldSet fs, boolean declaration, boolean pretty) {
		StringBuilder sb = new StringBuilder();
		if (declaration)
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (pretty && declaration)
			sb.append('\n');
		// A set with no name is written under the tag "root".
		writeSet(sb, fs.getName() == null ? "root" : fs.getName(), fs, pretty, 0);
		return sb.toString();
	}

	private static void indent(StringBuilder sb, boolean pretty, int level) {
		if (!pretty)
			return;
		for (int i = 0; i < level; i++)
			sb.append("  ");
	}

	private static void writeSet(StringBuilder sb, String tag, FieldSet fs, boolean pretty, int level) {
		indent(sb, pretty, level);
		sb.append('<').append(tag);
		writeAttributes(sb, fs.getFieldAttribute());
		// Declared fields come first in declaration order, then names that only carry values; the
		// LinkedHashSet keeps each name once.
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (Field f : fs.getFields())
			names.add(f.getName());
		names.addAll(fs.getEnviroment().getNames());
		StringBuilder inner = new StringBuilder();
		for (String n : names) {
			List<FieldValue> vals = fs.getEnviroment().getFieldValues(n);
			// A name with no values falls back to its field's template, which is written only when
			// non-empty.
			if (vals != null) {
				for (FieldValue v : vals) {
					if (v.getData() instanceof FieldSet) {
						writeSet(inner, n, (FieldSet) v.getData(), pretty, level + 1);
					} else {
						indent(inner, pretty, level + 1);
						inner.append('<').append(n);
						writeAttributes(inner, v.getAttributes());
						// Null and empty text are both written as a self-closing element, so
						// reading it back gives "" rather than null.
						if (v.getData() == null || ((String) v.getData()).length() == 0) {
							inner.append("/>");
						} else {
							inner.append('>');
							escape(inner, (String) v.getData(), false);
							inner.append("</").append(n).append('>');
						}
						if (pretty)
							inner.append('\n');
					}
				}
			} else {
				Field f = fs.findField(n);
				FieldSet t = f == null ? null : f.peekTemplate();
				if (t != null && !t.isEmpty())
					writeSet(inner, n, t, pretty, level + 1);
			}
		}
		// With no content, the element closes itself and keeps only its attributes, e.g. <user
		// id="1"/>.
		if (inner.length() == 0) {
			sb.append("/>");
		} else {
			sb.append('>');
			if (pretty)
				sb.append('\n');
			sb.append(inner);
			indent(sb, pretty, level);
			sb.append("</").append(tag).append('>');
		}
		if (pretty)
			sb.append('\n');
	}

	private static void writeAttributes(StringBuilder sb, List<FieldAttribute> attrs) {
		for (FieldAttribute a : attrs) {
			// Attributes without a name are dropped; names are trimmed.
			if (a.getName() == null)
				continue;
			sb.append(' ').append(a.getName().trim()).append("=\"");
			escape(sb, a.getValue() == null ? "" : a.getValue(), true);
			sb.append('"');
		}
	}

	/**
	 * Double quotes are escaped only in attributes, because values are wrapped in double quotes.
	 * Example: a<b & "c" in an attribute becomes a&lt;b &amp; &quot;c&quot;.
	 */
	static void escape(StringBuilder sb, String s, boolean attr) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append(attr ? "&quot;" : "\"");
				break;
			default:
				sb.append(c);
			}
		}
	}

	/**
	 * Clears the set and fills it from the XML; the root name becomes the set's name. Returns
	 * false (the set left empty, status -1) when the bytes are not XML.
	 */
	public static boolean read(FieldSet fs, byte[] xml) {
		// Cleared before any check, so empty input or a parse failure leaves the set empty.
		fs.clearValues();
		if (xml == null || xml.length == 0)
			return false;
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(false);
			dbf.setValidating(false);
			dbf.setExpandEntityReferences(false);
			// Parsers that do not know a feature throw here; this is ignored so that parsing still
			// goes ahead.
			try {
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the parser has no such feature
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(null);
			doc = db.parse(new ByteArrayInputStream(xml));
		} catch (Exception e) {
			return false;
		}
		Element root = doc.getDocumentElement();
		fs.setName(root.getTagName());
		fill(fs, root);
		return true;
	}

	private static void fill(FieldSet fs, Element el) {
		fs.setPresent(true);
		readAttributes(el, fs.getFieldAttribute());
		NodeList children = el.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element c = (Element) node;
			String n = c.getTagName();
			Field f = fs.findField(n);
			// A field that is missing or marked auto counts as undeclared and is then created
			// through ensureField.
			boolean declared = f != null && !f.isAuto();
			if (f == null)
				f = fs.ensureField(n);
			FieldValue v;
			boolean children2 = hasElementChildren(c);
			// Trace: a nested field becomes a set when it has child elements or blank text; an
			// undeclared name with child elements does too. A declared non-nested field
			// <a><b>1</b></a> instead stores the string "<b>1</b>".
			if ((f.isNested() && (children2 || c.getTextContent().trim().length() == 0)) || (!declared && children2)) {
				// The template is copied and cleared so that its default values do not mix with
				// the data that was read.
				FieldSet nested = f.getTemplate().copy();
				nested.clearValues();
				nested.setName(n);
				fill(nested, c);
				v = new FieldValue(nested);
			} else if (children2) {
				v = new FieldValue(innerXml(c));
				readAttributes(c, v.getAttributes());
			} else {
				v = new FieldValue(c.getTextContent());
				readAttributes(c, v.getAttributes());
			}
			fs.getEnviroment().setValueat(n, v);
		}
	}

	private static boolean hasElementChildren(Element el) {
		NodeList l = el.getChildNodes();
		for (int i = 0; i < l.getLength(); i++)
			if (l.item(i).getNodeType() == Node.ELEMENT_NODE)
				return true;
		return false;
	}

	private static void readAttributes(Element el, List<FieldAttribute> target) {
		NamedNodeMap attrs = el.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			target.add(new FieldAttribute(a.getNodeName(), a.getNodeValue()));
		}
	}

	/**
	 * Serializes each child node on its own, text and comments included, and omits the declaration
	 * for each; if the transformer fails, only the text content is returned and the tags are lost.
	 */
	private static String innerXml(Element el) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringBuilder sb = new StringBuilder();
			NodeList l = el.getChildNodes();
			for (int i = 0; i < l.getLength(); i++) {
				StringWriter w = new StringWriter();
				t.transform(new DOMSource(l.item(i)), new StreamResult(w));
				sb.append(w.toString());
			}
			return sb.toString();
		} catch (Exception e) {
			return el.getTextContent();
		}
	}
}
