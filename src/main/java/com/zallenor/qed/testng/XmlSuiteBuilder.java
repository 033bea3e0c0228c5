/*
 * Collects class names from every class-path root holding the package path, loads each class
 * without running its static initializers, and keeps only the test classes. It then groups them
 * into a sorted suite, test and class map and writes each suite through TestNG's XmlSuite.toXml.
 * Sorted sets and maps keep the output ordered and free of repeats.
 */
package com.zallenor.qed.testng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.testng.annotations.Factory;
import org.testng.annotations.Test;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.annotation.TestSuitesDescription;

/**
 * Writes one TestNG suite file per suite name for the test classes found on the class path under a package
 * path. A class's suites come from its own {@link TestSuiteDescription}, else from the nearest package's, plus
 * the names of {@link TestSuitesDescription} (which replace them when isOverride is set). Inside a suite there is
 * one test per {@link TestDescription} name; a class without one is listed under its own simple name.
 */
public class XmlSuiteBuilder {

	public static void buildXmlSuite(String packagePath, String outDir) throws Exception {
		// Resource lookup needs the slash form, e.g. "com.a.tests" becomes "com/a/tests".
		String path = packagePath.replace('.', '/');
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Set<String> classNames = new TreeSet<String>();
		// A package split over a directory and a jar gives several roots; both are scanned, and
		// the TreeSet drops repeated names.
		Enumeration<URL> roots = loader.getResources(path);
		while (roots.hasMoreElements()) {
			URL root = roots.nextElement();
			if ("jar".equals(root.getProtocol())) {
				JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					// The trailing slash keeps "com/a/tests2/..." out when the path is
					// "com/a/tests"; the jar lists every entry, not just this package.
					if (name.startsWith(path + "/"))
						addClassName(classNames, name);
				}
			} else {
				// URL paths escape characters such as spaces (%20); decoding gives a usable file
				// path. Starting from path makes the names fully qualified.
				collect(new File(URLDecoder.decode(root.getFile(), "UTF-8")), path, classNames);
			}
		}
		// suite name -> test name -> class names
		Map<String, Map<String, Set<String>>> suites = new TreeMap<String, Map<String, Set<String>>>();
		for (String className : classNames) {
			Class<?> c;
			try {
				// initialize=false keeps static initializers from running; any class that fails to
				// load is skipped.
				c = Class.forName(className, false, loader);
			} catch (Throwable t) {
				continue;
			}
			if (!isTestClass(c))
				continue;
			TestDescription description = c.getAnnotation(TestDescription.class);
			String testName = description != null ? description.testname() : c.getSimpleName();
			// A class in two suites is listed under the same test name in each.
			for (String suite : suitesOf(c, loader)) {
				Map<String, Set<String>> tests = suites.get(suite);
				if (tests == null)
					suites.put(suite, tests = new TreeMap<String, Set<String>>());
				Set<String> classes = tests.get(testName);
				if (classes == null)
					tests.put(testName, classes = new TreeSet<String>());
				classes.add(className);
			}
		}
		File out = new File(outDir);
		out.mkdirs();
		for (Map.Entry<String, Map<String, Set<String>>> suiteEntry : suites.entrySet()) {
			XmlSuite suite = new XmlSuite();
			suite.setName(suiteEntry.getKey());
			for (Map.Entry<String, Set<String>> testEntry : suiteEntry.getValue().entrySet()) {
				XmlTest test = new XmlTest(suite);
				test.setName(testEntry.getKey());
				List<XmlClass> classes = new ArrayList<XmlClass>();
				for (String className : testEntry.getValue())
					classes.add(new XmlClass(className, false));
				test.setXmlClasses(classes);
			}
			// The file is named after the suite, so an existing file of that name is overwritten.
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(out, suiteEntry.getKey() + ".xml")), "UTF-8");
			try {
				// The finally block closes the writer even when writing fails.
				writer.write(suite.toXml());
			} finally {
				writer.close();
			}
		}
	}

	private static void collect(File dir, String path, Set<String> classNames) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				collect(f, path + "/" + f.getName(), classNames);
			else
				addClassName(classNames, path + "/" + f.getName());
		}
	}

	private static void addClassName(Set<String> classNames, String entry) {
		// Nested and anonymous classes ('$') and package-info are skipped; "com/a/T.class" becomes
		// "com.a.T".
		if (entry.endsWith(".class") && !entry.endsWith("package-info.class") && entry.indexOf('$') < 0)
			classNames.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
	}

	private static boolean isTestClass(Class<?> c) {
		if (c.isInterface() || c.isAnnotation() || Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers())
				|| c.isAnnotationPresent(ExcludeFromXmlSuite.class))
			return false;
		if (c.isAnnotationPresent(Test.class))
			return true;
		try {
			// getMethods includes inherited public methods; a linkage failure while reading them
			// counts as not a test class.
			for (Method m : c.getMethods())
				if (m.isAnnotationPresent(Test.class) || m.isAnnotationPresent(Factory.class))
					return true;
		} catch (Throwable t) {
			return false;
		}
		return false;
	}

	private static Set<String> suitesOf(Class<?> c, ClassLoader loader) {
		Set<String> suites = new LinkedHashSet<String>();
		TestSuitesDescription more = c.getAnnotation(TestSuitesDescription.class);
		// With isOverride set, the class's own and the package suite are dropped; the
		// LinkedHashSet keeps first-seen order and removes repeats.
		if (more == null || !more.isOverride()) {
			TestSuiteDescription own = c.getAnnotation(TestSuiteDescription.class);
			if (own == null)
				own = packageSuite(c.getName(), loader);
			if (own != null)
				suites.add(own.suitename());
		}
		if (more != null)
			for (String s : more.suitenames())
				suites.add(s);
		return suites;
	}

	/** The suite of the nearest enclosing package whose package-info names one. */
	private static TestSuiteDescription packageSuite(String className, ClassLoader loader) {
		String pkg = className;
		// Walks upward: for "a.b.C" it tries "a.b" and then "a", stopping once no dot is left.
		while (pkg.lastIndexOf('.') > 0) {
			pkg = pkg.substring(0, pkg.lastIndexOf('.'));
			try {
				TestSuiteDescription d = Class.forName(pkg + ".package-info", false, loader).getAnnotation(TestSuiteDescription.class);
				if (d != null)
					return d;
			} catch (ClassNotFoundException e) {
				// no package-info here: look further up
			}
		}
		return null;
	}
}
