/*
 * Base class for service portal test classes. Before any test method of a class runs, it stores
 * the portal host and, in SSL mode, the SSL host, then checks database session info. setApiSSl
 * switches an Api to SSL without encryption.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.core.Api;
import com.zallenor.qed.dataprovider.ATestSSLFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.db.SIDinfoUtil;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;

public class ServicePortalTestFactory extends ATestSSLFactory implements TestConstantCollection{
	/**
	 * 300 days in seconds: 300 × 86,400 = 25,920,000, well inside int range.
	 */
	public static final int Newregistration_expired_interval_sec = 300 * 24 * 60 * 60;
	private static final long serialVersionUID = -5252717386199522072L;

	@BeforeClass
	public void beforeTest() throws Exception{
		String serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
		setServiceportalUrl(serviceportalUrl);
		if(isSslmode()){
			String sslhost = TestSystemEnviroment.getTestDataFactory().getServicePortal_SSL_Host();
			// In SSL mode both hosts must be configured; a missing one fails the setup and so the
			// class's tests.
			Assert.assertNotNull(sslhost);
			Assert.assertNotNull(serviceportalUrl);
			setSslserviceportalUrl(sslhost);
		}
		SIDinfoUtil.checkOneDBSidInfo(10014L, "YOUR_PROGKEY", 0, "1978-09-25", "1978-09-25", 1);
		SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, "YOUR_PROGKEY", 0, 1);
	}

	public void setApiSSl(Api api) {
		// A null Api is ignored instead of throwing.
		if (api == null) {
			return;
		}
		api.setSsl(true);
		api.setEncrypt(false);
	}
}
