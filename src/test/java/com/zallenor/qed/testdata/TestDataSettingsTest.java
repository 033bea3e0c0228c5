/*
 * Checks how TestSystemEnviroment picks and caches its TestDataFactory. The environment comes from
 * the system property named by ENV_PROPERTY, with lab when it is unset, and loadTestDataFactory
 * replaces the cached factory. reset() clears the property and releases the factory after each
 * test, so the next one starts with neither.
 */
package com.zallenor.qed.testdata;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

import com.zallenor.qed.constant.TestEnv;

/**
 * The settings of lab load by default, those of staging when asked for.
 */
public class TestDataSettingsTest {

	@AfterMethod
	public void reset() {
		System.clearProperty(TestSystemEnviroment.ENV_PROPERTY);
		TestSystemEnviroment.releaseTestDataFactory();
	}

	@Test
	public void labIsLoadedLazilyByDefault() {
		// Cleared here as well, so a property or factory left by code run before this class does
		// not decide the result.
		System.clearProperty(TestSystemEnviroment.ENV_PROPERTY);
		TestSystemEnviroment.releaseTestDataFactory();
		TestDataFactory factory = TestSystemEnviroment.getTestDataFactory();
		Assert.assertEquals(factory.getEnv(), TestEnv.lab);
		Assert.assertEquals(factory.getServicePortalHost(), "127.0.0.1:18080");
		Assert.assertEquals(factory.getServicePortal_SSL_Host(), "https://127.0.0.1:18443");
		Assert.assertNotNull(factory.getSettingValue("testemail"));
		Assert.assertEquals(factory.getSettingValue("crypto.aes.key").length(), 16);
		// A second call returns the same cached instance.
		Assert.assertSame(TestSystemEnviroment.getTestDataFactory(), factory);
	}

	@Test
	public void stagingWhenAsked() {
		System.setProperty(TestSystemEnviroment.ENV_PROPERTY, "staging");
		// Released after setting the property so the next getTestDataFactory loads staging.
		TestSystemEnviroment.releaseTestDataFactory();
		Assert.assertEquals(TestSystemEnviroment.getTestDataFactory().getEnv(), TestEnv.staging);

		// loadTestDataFactory takes either a loaded environment or a TestEnv constant, and each
		// call replaces the cached factory.
		TestSystemEnviroment.loadTestDataFactory(TestDataUtil.loadTestEnv("lab"));
		Assert.assertEquals(TestSystemEnviroment.getTestDataFactory().getEnv(), TestEnv.lab);
		TestSystemEnviroment.loadTestDataFactory(TestEnv.staging);
		Assert.assertEquals(TestSystemEnviroment.getTestDataFactory().getEnv(), TestEnv.staging);
		Assert.assertEquals(TestSystemEnviroment.getTestDataFactory().getServiceGateWayHost(), "127.0.0.1:18080");
	}
}
