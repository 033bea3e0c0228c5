package com.zallenor.test.main;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.testng.Assert;
import org.testng.annotations.Test;

import com.zallenor.qed.testng.XmlSuiteBuilder;

/**
 * The suite files the start writes: a package-level suite lists its classes and leaves out the
 * {@code @ExcludeFromXmlSuite} ones.
 */
public class XmlSuiteBuilderTest {

	@Test
	public void writesPackageSuiteWithoutExcludedClasses() throws Exception {
		// createTempFile only reserves a unique name; the file is deleted so that path is free to
		// hold the suite files.
		File dir = File.createTempFile("testxml", "");
		dir.delete();
		try {
			XmlSuiteBuilder.buildXmlSuite("com/zallenor/test/service", dir.getPath());
			File suite = new File(dir, "service.xml");
			Assert.assertTrue(suite.isFile(), "service.xml written");
			String xml = FileUtils.readFileToString(suite, "UTF-8");
			Assert.assertTrue(xml.contains("com.zallenor.test.service.Test_UserStateChangeBehavior"), xml);
			// Test_EmailSender must be absent, being one of the excluded classes.
			Assert.assertFalse(xml.contains("com.zallenor.test.service.Test_EmailSender"), xml);
		} finally {
			// Removes the folder with its files and ignores errors, so clean-up cannot mask the
			// assertion.
			FileUtils.deleteQuietly(dir);
		}
	}
}
