/*
 * Exercises the service portal's mail-enqueue call and checks the integer code it returns. The
 * test class runs once for each instance the factory produces. beforeClass reads the recipient and
 * sender addresses from test settings and builds one default parameter string. The basic, SSL,
 * sender and negative cases reuse those fields, so beforeClass must run before them. The per-type
 * cases build their own parameter maps and send them over the plain URL. Accepted requests expect
 * 0, bad or missing credentials expect 2, and a missing recipient or missing parameters expect 3.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.MailType;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Mail")
@TestCaseType(name = "sso",service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_Enqueuemail extends ServicePortalTestFactory {
	private static final long serialVersionUID = -643845105479161060L;
	/**
	 * Recipient address, read from the "testemail" setting in beforeClass; it stays null until
	 * then, and every enqueue call uses it except enqueuemail_without_receiver.
	 */
	private String mail;
	/**
	 * Read from the "testemail_reg" setting; it is sent as the sender value in several cases, and
	 * as the recipients value in enqueuemail_49.
	 */
	private String mailsender;
	public Test_Enqueuemail() {
		// Set in the constructor, so every instance, including those returned by the factory, has
		// SSL mode on before TestNG runs any configuration or test method.
		this.setSslmode(true);
	}
	@Factory
    public Object[] factory()
    {
        // TestNG runs each returned object as its own test instance, so every test below runs once
        // per instance the provider builds from this class's test case type.
        return new CommonServicePortalProvider<Test_Enqueuemail>(this.getTestCaseType(), Test_Enqueuemail.class).provideData();
    }
	/**
	 * Default mail type sent with the shared parameters; it must stay the same constant that
	 * beforeClass passes to getMailType, or the type and its parameter string disagree.
	 */
	private String MailTypestr = MailType.MailType_22;
	/**
	 * Parameter string built in beforeClass for the default type; it is null until then, and
	 * enqueuemail_without_parameters passes null explicitly instead.
	 */
	private String parameters;
	@BeforeClass
	public void beforeClass() throws IOException, APIException {
		mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail");
		mailsender = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
		
		// The type object is looked up from the same constant as MailTypestr; getUri then turns
		// the key/value map into the parameter string the call expects.
		MailType mailType = MailType.getMailType(MailType.MailType_22);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid,getUserid() + " mail_mailtype_22 ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_22 ");
		parameters = mailType.getUri(uriparameter);
	}
	@Test(description = "")
	public void enqueuemail() throws APIException, IOException{
		// The sixth argument is null here; enqueuemail_sender fills that slot with the sender
		// address. The final false pairs with the plain portal URL.
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, MailTypestr, parameters,false);
		Assert.assertEquals(rc, 0);
	}
	@Test(description = "")
	public void enqueuemail_SSL() throws APIException, IOException{
		// Both the SSL URL and the true flag change together; every other argument is the same as
		// in enqueuemail.
		int rc = ServicePortalApi.enqueuemail(getSslserviceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, MailTypestr, parameters,true);
		Assert.assertEquals(rc, 0);
	}
	@Test(description = "")
	public void enqueuemail_97() throws APIException, IOException{
		// The literal "97" is used for the lookup, the Emailtype value and the mail-type argument,
		// so all three have to be changed together.
		MailType mailType = MailType.getMailType("97");
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "zh_TT");
		uriparameter.put(MailType.Emailtype,"97");
		uriparameter.put(MailType.Senderemail, mailsender);
		// One file is declared, matched by exactly one name, size and download URL below; all
		// values are passed as strings.
		uriparameter.put(MailType.Filescount, "1");
		uriparameter.put(MailType.Filesname, "Filesname");
		uriparameter.put(MailType.Filessize, "123");
		uriparameter.put(MailType.Filesdownloadurl, "https://orz/kkk");
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, "97", mailType.getUri(uriparameter),false);
		Assert.assertEquals(rc, 0);
	}
	@Test(description = "Monkeys 寄信")
	public void enqueuemail_97_tmp() throws APIException, IOException{
		// Same request as enqueuemail_97, except for the ja_JP language value.
		MailType mailType = MailType.getMailType("97");
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "ja_JP");
		uriparameter.put(MailType.Emailtype,"97");
		uriparameter.put(MailType.Senderemail, mailsender);
		uriparameter.put(MailType.Filescount, "1");
		uriparameter.put(MailType.Filesname, "Filesname");
		uriparameter.put(MailType.Filessize, "123");
		uriparameter.put(MailType.Filesdownloadurl, "https://orz/kkk");
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, "97", mailType.getUri(uriparameter),false);
		Assert.assertEquals(rc, 0);
	}
	
	
	@Test(description = "")
	public void enqueuemail_10() throws APIException, IOException{		
		// Builds a type-48 request with the zh_TT language; enqueuemail_48 below sends the same
		// fields with ja_JP.
		MailType mailType = MailType.getMailType(MailType.MailType_48);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "zh_TT");
		uriparameter.put(MailType.Emailtype,MailType.MailType_48);
		uriparameter.put(MailType.Senderemail, mailsender);
		uriparameter.put(MailType.Filescount, "1");
		uriparameter.put(MailType.Filesname, "Filesname");
		uriparameter.put(MailType.Filessize, "123");
		uriparameter.put(MailType.Filesdownloadurl, "https://orz/kkk");
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, MailType.MailType_48, mailType.getUri(uriparameter),false);
		Assert.assertEquals(rc, 0);
	}
	@Test(description = "")
	public void enqueuemail_48() throws APIException, IOException{		
		MailType mailType = MailType.getMailType(MailType.MailType_48);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "ja_JP");
		uriparameter.put(MailType.Emailtype,MailType.MailType_48);
		uriparameter.put(MailType.Senderemail, mailsender);
		uriparameter.put(MailType.Filescount, "1");
		uriparameter.put(MailType.Filesname, "Filesname");
		uriparameter.put(MailType.Filessize, "123");
		uriparameter.put(MailType.Filesdownloadurl, "https://orz/kkk");
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, MailType.MailType_48, mailType.getUri(uriparameter),false);
		Assert.assertEquals(rc, 0);
	}
	@Test(description = "")
	public void enqueuemail_49() throws APIException, IOException{
		// Type 49 takes a different key set: recipients, subject and a file list replace the
		// sender and the file count, name and size used by types 97 and 48.
		MailType mailType = MailType.getMailType(MailType.MailType_49);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "zh_TW");
		uriparameter.put(MailType.Emailtype,MailType.MailType_49);
		uriparameter.put(MailType.Recipientsemail, mailsender);
		uriparameter.put(MailType.Subject, "~~Subject");
		uriparameter.put(MailType.Fileslist, "~~Fileslist");
		uriparameter.put(MailType.Filesdownloadurl, "https://orz/kkk");
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, MailType.MailType_49, mailType.getUri(uriparameter),false);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void enqueuemail_userid_null() throws APIException, IOException {
		// With no user id, the request must be rejected with code 2, the same code the other
		// credential cases expect.
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), null, getMD5Password(), null,null, getBrand(), mail, MailTypestr, parameters,false);
		Assert.assertEquals(rc, 2);
	}
	@Test(description = "")
	public void enqueuemail_password_null() throws APIException, IOException {
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), null, getBrand(),null, null, mail, MailTypestr, parameters,false);
		Assert.assertEquals(rc, 2);
	}
	@Test(description = "")
	public void enqueuemail_userid_password_not_match() throws APIException, IOException {
		// Appending text to the real id gives an id that does not match the MD5 password, so code
		// 2 is expected.
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid()+"orz", getMD5Password(), getBrand(),null, null, mail, MailTypestr, parameters,false);
		Assert.assertEquals(rc, 2);
	}
	@Test(description = "")
	public void enqueuemail_userid_hashpwd() throws APIException, IOException {
		// Sending getHashpwd() in place of the MD5 password must fail with 2, so the call only
		// accepts the MD5 form.
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getHashpwd(), getBrand(),null, null, mail, MailTypestr, parameters,false);
		Assert.assertEquals(rc, 2);
	}
	@Test(description = "")
	public void enqueuemail_sender() throws APIException, IOException{
		// The same request as enqueuemail, but with the sender address in the sixth slot; it must
		// still return 0.
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, mailsender, mail, MailTypestr, parameters,false);
		Assert.assertEquals(rc, 0);
	}
	@Test(description = "")
	public void enqueuemail_without_receiver() throws APIException, IOException{
		// A null recipient yields 3, the code also expected when the parameters are missing.
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, null, MailTypestr, parameters,false);
		Assert.assertEquals(rc, 3);
	}
	/**
	 * Disabled, so TestNG skips it; its expectation of 3 for a null mail type is not checked.
	 */
	@Test(description = "", enabled = false)
	public void enqueuemail_without_type() throws APIException, IOException{
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, mailsender, mail, null, parameters,false);
		Assert.assertEquals(rc, 3);
	}
	@Test(description = "")
	public void enqueuemail_without_parameters() throws APIException, IOException{
		int rc = ServicePortalApi.enqueuemail(getServiceportalUrl(), getUserid(), getMD5Password(), getBrand(),null, null, mail, MailTypestr, null,false);
		Assert.assertEquals(rc, 3);
	}
	
}
