package com.zallenor.utils.xml;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads XML into a JDOM document.
 */
public class JDomXmlUtil {

	public static Document readXML(InputStream in) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// No DTD or external entity is fetched while parsing a service reply.
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setExpandEntities(false);
		return builder.build(in);
	}
}
