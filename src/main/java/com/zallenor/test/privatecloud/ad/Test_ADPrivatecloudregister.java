package com.zallenor.test.privatecloud.ad;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.Serializable;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;

/**
 * Registers an Active Directory account of the private cloud at the service portal. The account
 * is the one of the settings (privatecloud.ad.userid, privatecloud.ad.password,
 * privatecloud.ad.domain); under the old rule it registers as domain user id (userid@domain),
 * under the new rule as user id plus domain.
 */
public class Test_ADPrivatecloudregister extends ServicePortalTestFactory {

	private static final long serialVersionUID = 1L;
	private static final String PROGKEY = "YOUR_PROGKEY";

	private PrivateCloudUser privateCloudUser;

	/**
	 * The AD account: user id, password and domain.
	 */
	public static class PrivateCloudUser implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userid;
		private String password;
		private String domain;

		public PrivateCloudUser(String userid, String password, String domain) {
			this.userid = userid;
			this.password = password;
			this.domain = domain;
		}

		public String getUserid() {
			return userid;
		}

		public String getPassword() {
			return password;
		}

		public String getDomain() {
			return domain;
		}

		public String getDomainUserid() {
			// For example, user id user1 and domain example give user1@example.
			return userid + "@" + domain;
		}
	}

	@BeforeClass
	@Override
	public void beforeTest() throws Exception {
		// Set before super.beforeTest() so the parent setup already runs with SSL mode on.
		setSslmode(true);
		super.beforeTest();
		// The account is read after the parent setup, from the settings privatecloud.ad.userid,
		// privatecloud.ad.password and privatecloud.ad.domain.
		privateCloudUser = new PrivateCloudUser(
				TestSystemEnviroment.getTestDataFactory().getSettingValue("privatecloud.ad.userid"),
				TestSystemEnviroment.getTestDataFactory().getSettingValue("privatecloud.ad.password"),
				TestSystemEnviroment.getTestDataFactory().getSettingValue("privatecloud.ad.domain"));
	}

	public PrivateCloudUser getPrivateCloudUser() {
		return privateCloudUser;
	}

	/**
	 * Old rule: registers the domain user id, no domain field.
	 */
	public void privatecloudregister() throws Exception {
		// The old rule always goes to the SSL portal URL with the SSL flag true and sends no
		// separate domain.
		int rc = ServicePortalApi.privatecloudregister_3des_symmetrypwd(getSslserviceportalUrl(),
				privateCloudUser.getDomainUserid(), privateCloudUser.getPassword(), SID_STR, PROGKEY, true);
		// The call must return 0.
		Assert.assertEquals(rc, 0);
	}

	/**
	 * New rule: registers the user id with the domain, over the plain (ssl false) or the SSL
	 * service portal.
	 */
	public void test_new_rule(boolean ssl) throws Exception {
		// ssl picks both the URL and the last flag, so the portal address and the SSL flag always
		// agree.
		int rc = ServicePortalApi.privatecloudregister_3des_symmetrypwd(
				ssl ? getSslserviceportalUrl() : getServiceportalUrl(), privateCloudUser.getUserid(),
				privateCloudUser.getPassword(), SID_STR, PROGKEY, privateCloudUser.getDomain(), ssl);
		Assert.assertEquals(rc, 0);
	}
}
