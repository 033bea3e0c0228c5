package com.zallenor.test.omnisearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.Test;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlInclude;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

import com.zallenor.test.support.StandInRun;

import standin.StandIn;

/**
 * Runs Test_OmniSearch (a class without a @Factory: its user comes from the settings) against the stand-ins:
 * its class and method set-up (token, package rows, folder clean-up) and two of its full-text queries. The
 * other tests of the class wait on the indexer for many seconds, so they are left out here.
 */
public class OmniSearchRunTest {

	@Test
	public void omniSearchReachesTheSearchServer() throws Exception {
		// Started here because this run builds its own TestNG suite instead of going through
		// StandInRun.run, which starts it.
		StandIn.start();
		XmlSuite suite = new XmlSuite();
		suite.setName("OmniSearch");
		XmlTest test = new XmlTest(suite);
		test.setName("Fulltextquery");
		XmlClass c = new XmlClass(Test_OmniSearch.class);
		List<XmlInclude> methods = new ArrayList<XmlInclude>();
		methods.add(new XmlInclude("test_do_nothing_just_search"));
		methods.add(new XmlInclude("test_omnisearch_Reserved_Words"));
		// Only these two methods run, so the slow indexer waits of the others stay out.
		c.setIncludedMethods(methods);
		test.setXmlClasses(Collections.singletonList(c));
		TestNG testng = new TestNG(false);
		testng.setXmlSuites(Collections.singletonList(suite));
		testng.setVerbose(0);
		// Default listeners off, so no reports are written; results come only from the adapter
		// below.
		testng.setUseDefaultListeners(false);
		TestListenerAdapter r = new TestListenerAdapter();
		testng.addListener((Object) r);
		testng.run();
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0, "skipped tests");
		// Exactly 2, one per included method: fewer means one failed, more means extra methods
		// ran.
		Assert.assertEquals(r.getPassedTests().size(), 2, "passed tests");
	}
}
