/*
 * Checks the service portal's contact-list request for test users from a data provider, where each
 * row pairs a UserInfo with an IValidationProcess that judges the response. Most tests load the
 * GetContactList Api definition, get an HttpClientService for the portal host read in beforeTest,
 * fill the request from a user and run it. They then assert status 0 and a passing validation.
 * Variants send an MD5 of the hash password, an upper-cased hash password, a wrong password or
 * user id, or an empty user id. Another test goes through ServicePortalApi and compares each
 * contact's service gateway with the one the portal reports for the user.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Contact;
import com.zallenor.qed.bean.ContactList;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ContactProvider;
import com.zallenor.test.serviceportal.validation.TestTestusr001ContactListValidation;
import com.zallenor.test.serviceportal.validation.TestTestusr002ContactListValidation;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@TestDescription(testname = "ContactList")
@TestCaseType(name = "contactlist", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_ContactList implements TestConstantCollection {

	/**
	 * Portal host for this test case type; it stays null until beforeTest sets it, and every test
	 * builds its request from it.
	 */
	private String serviceportalUrl;

	/**
	 * Cache for provider(): it is filled on the first call and returned as is afterwards, so
	 * ContactProvider runs at most once per instance.
	 */
	private Object[][] data;

	@BeforeTest
	public void beforeTest() throws IOException {
		this.serviceportalUrl = TestSystemEnviroment.getTestDataFactory()
				.getHost(TestDataUtil.getTestCaseType(this));

	}

	/**
	 * Builds two fixed rows in which the user id and hash password are the same literal, each
	 * paired with its own validation class.
	 */
	@DataProvider(name = "providerback")
	public Object[][] provider_back() {

		ArrayList<Object[]> lists = new ArrayList<Object[]>();

		UserInfo user = new UserInfo();
		user.setUserid("testusr001");
		user.setHashpwd("testusr001");
		lists.add(new Object[] { user, new TestTestusr001ContactListValidation() });

		user = new UserInfo();
		user.setUserid("testusr002");
		user.setHashpwd("testusr002");
		lists.add(new Object[] { user, new TestTestusr002ContactListValidation() });

		// toArray fills the presized array in place because its length equals the list size, so
		// the new Object[2] rows are replaced by the list's own arrays.
		Object[][] data = new Object[lists.size()][2];
		data = lists.toArray(data);

		return data;

	}

	@DataProvider(name = "provider")
	public Object[][] provider() {

		if (data == null) {
			data = new ContactProvider(TestDataUtil.getTestCaseType(this)).provideData();
		}

		return data;
	}

	/**
	 * Status and validation must both be 0, and the Api's own messages are shown on failure.
	 */
	@Test(dataProvider = "provider", description = "測試取得好友內容是否與預期相同")
	public void checkContractList(UserInfo user, IValidationProcess validation) throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.GetContactList");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.serviceportalUrl, api);

		api.initialRequest(user);
		api.addValidationProcess(validation);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

	}

	@Test(dataProvider = "provider", description = "測試取得好友內容是否與預期相同")
	public void checkContractList_checkstatus(UserInfo user, IValidationProcess validation)
			throws APIException, IOException {

		// This path uses ServicePortalApi rather than an Api object, so no validation process runs
		// on the result.
		ContactList list = ServicePortalApi.getcontactlist(this.serviceportalUrl, user.getUserid(),
				user.getHashpwd(), "1", null, null, false);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertNotNull(list.getContactlist());

		String sg = ServicePortalApi.requestServiceGateway(this.serviceportalUrl, user.getUserid(), user.getHashpwd(),
				null);

		// Every contact must carry the same service gateway the portal returns for this user,
		// along with status 0; an empty list passes the loop with no checks.
		for (Contact contact : list.getContactlist()) {

			Assert.assertEquals(contact.getServicegateway(), sg);
			Assert.assertEquals(contact.getStatus(), 0);

		}
	}

	@Test(dataProvider = "provider", description = "測試取得好友內容WithMD5", enabled = true)
	public void checkContractListWithMD5(UserInfo user, IValidationProcess validation)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.GetContactList");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.serviceportalUrl, api);

		// The hash password is cleared and the password set to the MD5 of the stored hash, so the
		// request carries only the MD5 form, yet the same validation must pass.
		UserInfo usermd5 = new UserInfo();
		usermd5.setUserid(user.getUserid());
		usermd5.setHashpwd(null);
		usermd5.setPassword(MD5.getMD5(user.getHashpwd()));
		api.initialRequest(usermd5);

		api.addValidationProcess(validation);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());

		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

	}

	@Test(dataProvider = "provider", description = "測試取得好友內容WithMD5", enabled = true)
	public void checkContractListUpperCase(UserInfo user, IValidationProcess validation)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.GetContactList");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.serviceportalUrl, api);

		UserInfo usermd5 = new UserInfo();
		usermd5.setUserid(user.getUserid());
		// Only the letter case of the hash password differs, and the test still expects status 0
		// and a passing validation.
		usermd5.setHashpwd(user.getHashpwd().toUpperCase());
		api.initialRequest(usermd5);

		api.addValidationProcess(validation);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());

		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

	}

	/**
	 * Disabled; a suffix is appended to the hash password and any non-zero status counts as a
	 * pass.
	 */
	@Test(dataProvider = "provider", description = "測試錯誤的密碼", enabled = false)
	public void testWrongPassword(UserInfo user, IValidationProcess validation) throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.GetContactList");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.serviceportalUrl, api);

		UserInfo userwrongpwd = new UserInfo();
		userwrongpwd.setUserid(user.getUserid());
		userwrongpwd.setHashpwd(user.getHashpwd() + "orz");

		api.initialRequest(userwrongpwd);

		api.addValidationProcess(validation);
		service.process(api);

		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");

	}

	/**
	 * Disabled; a suffix is appended to the user id and any non-zero status counts as a pass.
	 */
	@Test(dataProvider = "provider", description = "測試錯誤的使用者", enabled = false)
	public void testWrongUserid(UserInfo user, IValidationProcess validation) throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.GetContactList");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.serviceportalUrl, api);

		UserInfo userwronguserid = new UserInfo();
		userwronguserid.setUserid(user.getUserid() + "orzorz");
		userwronguserid.setHashpwd(user.getHashpwd());

		api.initialRequest(userwronguserid);

		api.addValidationProcess(validation);
		service.process(api);

		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");

	}

	@Test(dataProvider = "provider", description = "測試錯誤的使用者", enabled = true)
	public void getContactList_with_empty_userid(UserInfo user, IValidationProcess validation)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.GetContactList");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.serviceportalUrl, api);

		// No validation process is added here, and with an empty user id the test expects status
		// 2.
		UserInfo userwronguserid = new UserInfo();
		userwronguserid.setUserid("");
		userwronguserid.setHashpwd(user.getHashpwd());

		api.initialRequest(userwronguserid);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus() , 2 , "Must be 0");
		
		// FieldSetBinder maps the response's contact entries to Contact beans; the test expects
		// null here, not an empty list.
		List<Contact> list = new FieldSetBinder( api.getReponse() , "contact" , Contact.class ).getBeanList();
		
		Assert.assertNull( list);
	

	}


}
