/*
 * Tests the gateway's set and get user-agreement calls through ServiceGateWayApi. The inherited
 * initial() runs before every test method. Each test builds UserAgreementBean objects from the
 * inherited info's user id, a cookie whose sid is "10014" and an authorization header. It stores
 * agreements, reads them back from servicegatewayUrl and compares version, statement type and
 * agreed flag.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.UserAgreementBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.base.Test_Token_Base;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.utils.DateUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

@TestDescription(testname="AccountInfo")
@TestCaseType(name="getaccountinfo",service="servicegateway", testdatatype=TestDataType.TestUser)
public class Test_Agreement extends Test_Token_Base implements TestConstantCollection
{
	
	/**
	 * Runs before each test method, so initial() is called once for every test.
	 */
	@BeforeMethod
	public void beforeClassBulletin() throws APIException, IOException, ParseException, NoSuchAlgorithmException
	{
		initial();
	}

	@Test(description="Release 201402-01")
	public void test_setuseragreement_getuseragreement() throws APIException, IOException
	{
		String version = "1.0.0";
		String statementType = "TYPE_A";
		EeeStorageCookie cookie = new EeeStorageCookie();
		// 10014l is a long literal, and String.valueOf turns it into "10014".
		cookie.setSid(String.valueOf(10014l));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		UserAgreementBean userAgreementBean = new UserAgreementBean(info.getUserid() , statementType, version, "1",
	      												cookie,authorization);
		Assert.assertEquals( ServiceGateWayApi.setUserAgreement(servicegatewayUrl	, userAgreementBean	) , 0);
		// The three-argument bean carries only the user id and credentials; it serves as the query
		// for getUserAgreement.
		userAgreementBean = new UserAgreementBean(info.getUserid(),cookie,authorization);
		ResultBean rs = ServiceGateWayApi.getUserAgreement( servicegatewayUrl, userAgreementBean);
		Assert.assertEquals(rs.getStatus() , 0);
		// Exactly one agreement must come back, so this test needs the user to hold no other
		// statement types at this point.
		Assert.assertEquals(((List<UserAgreementBean>) rs.getObject("useragreement")).size(), 1);
		UserAgreementBean rsUserAgreement = ((List<UserAgreementBean>) rs.getObject("useragreement")).get(0);
		Assert.assertEquals(rsUserAgreement.getVersion(), version);
		Assert.assertEquals(rsUserAgreement.getStatementtype(), statementType);
		Assert.assertEquals(rsUserAgreement.getIsagreed(), "1");
	}
	
	@Test(description="Release 201402-01")
	public void test_setuseragreements() throws APIException, IOException
	{
		// The expected list is built in the order the agreements are set, and checkAgreementList
		// compares index by index, so the gateway must return them in that order.
		List<UserAgreementBean> agreementList = new ArrayList<UserAgreementBean>();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014l));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		UserAgreementBean userAgreementBean = new UserAgreementBean(info.getUserid() , "TYPE_A",
														"1.0.0", "1",
														cookie,authorization);
		agreementList.add(userAgreementBean);
		Assert.assertEquals(ServiceGateWayApi.setUserAgreement(servicegatewayUrl, userAgreementBean), 0);
		
		userAgreementBean = new UserAgreementBean(info.getUserid() , "TYPE_B",
				"2.0.0", "1",
				cookie,authorization);
		agreementList.add(userAgreementBean);
        Assert.assertEquals(ServiceGateWayApi.setUserAgreement(servicegatewayUrl, userAgreementBean), 0);
        
        userAgreementBean = new UserAgreementBean(info.getUserid() , "TYPE_C",
				"3.0.0", "0",
				cookie,authorization);
        agreementList.add(userAgreementBean);
        Assert.assertEquals(ServiceGateWayApi.setUserAgreement(servicegatewayUrl, userAgreementBean), 0);
        
        ResultBean rs = ServiceGateWayApi.getUserAgreement( servicegatewayUrl, new UserAgreementBean(info.getUserid(),cookie,authorization));
		Assert.assertEquals(rs.getStatus(), 0);
		checkAgreementList((List<UserAgreementBean>) rs.getObject("useragreement"), agreementList);
	}
        /**
         * Sets the same statement type three times with rising versions. Afterwards only one
         * record should remain, and its last-modified time should advance on each update.
         */
        @Test(description="Release 201402-01")
	public void test_setuseragreement_with_other_version() throws APIException, IOException, ParseException, InterruptedException
	{
		String statementType = "TYPE_A";
		Date lastModifiedTime = null;
		Date _lastModifiedTime = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014l));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		UserAgreementBean userAgreementBean = new UserAgreementBean(info.getUserid() , statementType, "1.0.0", "1",
																	cookie,authorization);

		Assert.assertEquals( ServiceGateWayApi.setUserAgreement(servicegatewayUrl	, userAgreementBean	) , 0);
		_lastModifiedTime = getLastModifiedTime(info.getUserid(),cookie,authorization);
		// The parsed timestamp has whole-second precision, so a 1.5 s gap makes the later time
		// strictly greater. For example, 10:00:00 followed by 10:00:01.5 reads back as 10:00:01.
		Thread.sleep(1500);
		userAgreementBean = new UserAgreementBean(info.getUserid() , statementType, "2.0.0", "1",
												cookie,authorization);
		Assert.assertEquals( ServiceGateWayApi.setUserAgreement(servicegatewayUrl	, userAgreementBean	) , 0);
		lastModifiedTime = getLastModifiedTime(info.getUserid(),cookie,authorization);
		// If the previous time is before the new one, _lastModifiedTime becomes the new time and
		// serves as the baseline for the next check. Otherwise it becomes null and assertNotNull
		// fails.
		Assert.assertNotNull(_lastModifiedTime = (_lastModifiedTime.before(lastModifiedTime)?lastModifiedTime:null));
		Thread.sleep(1500);
		userAgreementBean = new UserAgreementBean(info.getUserid() , statementType, "3.0.0", "0",
													cookie,authorization);
		Assert.assertEquals( ServiceGateWayApi.setUserAgreement(servicegatewayUrl	, userAgreementBean	) , 0);
		lastModifiedTime = getLastModifiedTime(info.getUserid(),cookie,authorization);
		Assert.assertNotNull(_lastModifiedTime = (_lastModifiedTime.before(lastModifiedTime)?lastModifiedTime:null));
		ResultBean rs = ServiceGateWayApi.getUserAgreement( servicegatewayUrl, new UserAgreementBean(info.getUserid(),cookie,authorization));
		Assert.assertEquals(rs.getStatus() , 0);
		List<UserAgreementBean> agreementList = new ArrayList<UserAgreementBean>();
		// Only the last bean (3.0.0, flag "0") is expected, because each update replaces the
		// earlier version of TYPE_A.
		agreementList.add(userAgreementBean);
		checkAgreementList((List<UserAgreementBean>) rs.getObject("useragreement"), agreementList);
	}
	/**
	 * Reads the first returned agreement's lastmodified string and parses it with pattern
	 * yyyy-MM-dd HH:mm:ss. An empty result list throws IndexOutOfBoundsException, and an
	 * unparsable string throws ParseException.
	 */
	private Date getLastModifiedTime(String userId,EeeStorageCookie cookie,Field authorization) 
								throws APIException, IOException, ParseException
	{
		String lastModifiedTime = ((List<UserAgreementBean>) 
									ServiceGateWayApi.getUserAgreement( 
										servicegatewayUrl, new UserAgreementBean(userId,cookie,authorization)
									).getObject("useragreement"))
								.get(0).getLastmodified();
		return DateUtils.parseDateString(lastModifiedTime,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}
	private void checkAgreementList(List<UserAgreementBean> rsAgreementList , List<UserAgreementBean> agreementList )
	{
		// Sizes are compared first, so the loop below can index both lists with the same i.
		Assert.assertEquals(rsAgreementList.size(), agreementList.size());
		for(int i=0;i<rsAgreementList.size();++i)
		{
			Assert.assertEquals(rsAgreementList.get(i).getVersion(), agreementList.get(i).getVersion());
			Assert.assertEquals(rsAgreementList.get(i).getStatementtype(), agreementList.get(i).getStatementtype());
			Assert.assertEquals(rsAgreementList.get(i).getIsagreed(), agreementList.get(i).getIsagreed());
		}
	}
}
