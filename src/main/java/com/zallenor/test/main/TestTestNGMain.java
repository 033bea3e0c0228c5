/*
 * Prints a hand-built TestNG suite as XML, then runs XmlSuiteBuilder over the com/zallenor/test
 * resource tree with ./testxml as its second argument. main1 reads package annotations, lists a
 * resource directory, builds a suite holding one test with one class, and hands it to toXml. toXml
 * writes the suite element with its parameters and listeners, then its tests, packages and method
 * selectors, in that order.
 */
package com.zallenor.test.main;

import com.zallenor.qed.testng.XmlSuiteBuilder;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Properties;

import org.testng.reporters.XMLStringBuffer;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlMethodSelector;
import org.testng.xml.XmlPackage;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

public class TestTestNGMain {

	/**
	 * Any exception from either call is caught and dropped, so if main1 throws, the builder call
	 * is skipped.
	 */
	public static void main(String[] args) {
		try {
			main1(args);
			
			
			XmlSuiteBuilder.buildXmlSuite("com/zallenor/test","./testxml");
		} catch (Exception t) {
		}
	}

	public static void main1(String[] args) {
		Annotation[] aa =null;
		Package.getPackages();
		try {
			// Class.forName loads the class, so its Package and the annotations from package-info
			// can be read; on failure the trace is printed and aa stays null.
			aa = Class.forName("com.zallenor.test.servicegateway.Test_Activation").getPackage().getAnnotations();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Since Java 9 the system class loader is no URLClassLoader: casting it threw, so ask for its class path.
		System.getProperty("java.class.path");

		// The directory must be a resource on the class path, otherwise url is null and the next
		// line throws.
		URL url =TestTestNGMain.class.getClassLoader().getResource("com/zallenor/test/backupservice");
		
		File f = new File(url.getFile());
		
		f.list();
		
		
		XmlSuite suit = new XmlSuite();
		suit.setName("haha");
		suit.setVerbose(new Integer(2));
		suit.setThreadCount(0);
		
		
		// The constructor adds the test to the suit's test list, which is where toXml later finds
		// it.
		XmlTest xmltest = new XmlTest(suit);
		xmltest.setName("s");
		ArrayList<XmlClass> xmlclass = new ArrayList<XmlClass>();
		// The test lists a single class by the name "testee", which gets into the XML as written
		// (not loaded: TestNG 6 loads a class named in the one-argument constructor, and none is called so).
		xmlclass.add(new XmlClass("testee", false));
		xmltest.setXmlClasses(xmlclass);
		System.out.println(toXml(suit));
	}
	
	/**
	 * Only verbose and name become suite attributes, so the thread count set in main1 is not
	 * written. For main1's suite the result is a suite element with verbose 2 and name haha around
	 * test s. Each child's XML, indented two spaces, is appended straight to the raw buffer, while
	 * push and pop open and close the wrappers.
	 */
	public static String toXml(XmlSuite suit){
		XMLStringBuffer xsb =  new XMLStringBuffer("");
	    xsb.setDocType("suite SYSTEM \"http://testng.org/testng-1.0.dtd\"");

	    Properties p = new Properties();
	    if (suit.getVerbose() != null) {
	      p.setProperty("verbose", suit.getVerbose().toString());
	    }
	    p.setProperty("name", suit.getName());
	    xsb.push("suite", p);

	    for (String paramName : suit.getParameters().keySet()) {
	      Properties paramProps = new Properties();
	      paramProps.setProperty("name", paramName);
	      paramProps.setProperty("value", suit.getParameters().get(paramName));
	      xsb.addEmptyElement("parameter", paramProps);
	    }

	    if (null != suit.getListeners() && !suit.getListeners().isEmpty()) {
	      xsb.push("listeners");
	      for (String listenerName : suit.getListeners()) {
	        Properties listenerProps = new Properties();
	        listenerProps.setProperty("class-name", listenerName);
	        xsb.addEmptyElement("listener", listenerProps);
	      }
	      xsb.pop("listeners");
	    }

	    for (XmlTest test : suit.getTests()) {
	      xsb.getStringBuffer().append(test.toXml("  "));
	    }

	    if (null != suit.getXmlPackages() && !suit.getXmlPackages().isEmpty()) {
	      xsb.push("packages");
	      for (XmlPackage pack : suit.getXmlPackages()) {
	        xsb.getStringBuffer().append(pack.toXml("  "));
	      }
	      xsb.pop("packages");
	    }

	    if (null != suit.getMethodSelectors() && !suit.getMethodSelectors().isEmpty()) {
	      xsb.push("method-selectors");
	      for (XmlMethodSelector selector : suit.getMethodSelectors()) {
	        xsb.getStringBuffer().append(selector.toXml("  "));
	      }
	      xsb.pop("method-selectors");
	    }

	    xsb.pop("suite");

	    return xsb.toXML();
	}
}
