/*
 * Tests the service gateway's enterprise-usage call, which takes a list of user ids and returns a
 * status plus one usage entry per user carrying account and disk usage. TestNG builds instances
 * through the @Factory from CommonServicegatewayProvider. For each instance, @BeforeClass loads
 * extra test users into userlist and uploads 1 MB for each of them. Positive tests compare the
 * returned entries with getAccountInfo or, in the PRIVATE group, with UsedSpace read from
 * UserQuotaTable; others use newly self-activated accounts expected at zero usage. Null, empty or
 * unknown ids are expected to give status 2.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Getenterpriseusage;
import com.zallenor.qed.bean.Getenterpriseusage_User;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname="Enterprise")
@TestCaseType(name="token",service="servicegateway",testdatatype=TestDataType.TestUser)
public class Test_Getenterpriseusage extends ATestUserFactory implements TestConstantCollection{
	private static final long serialVersionUID = 2832923210388946835L;
	private ArrayList<TestUserInfo> userlist;

	@Factory
	public Object[] factory(){
		// Returns the instances the provider builds for this class and its test-case type; each
		// instance runs the @BeforeClass method and the tests on its own.
		return  new CommonServicegatewayProvider(TestDataUtil.getTestCaseType(this), Test_Getenterpriseusage.class).provideData();
	}
	
	@BeforeClass
	public void initial() throws APIException, IOException{
		// The last argument asks for 3 users tied to this instance's user id; prepareData must
		// follow so that these users hold data.
		userlist = getFactory().getTestUserInfobySite(getUserid(), true, null, null, 3);
		this.prepareData();
	}
	
	private void prepareData() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		// Upload size is 1 * 1024 * 1024 = 1048576 bytes, which is exactly 1 in the megabyte units
		// that checkgeAccountinfo compares.
		int mb = 1;
		long size = 1024 * 1024 * mb;
		Token token = null;
		for(TestUserInfo info:userlist){
			// Per user, in this order: a token for the upload, then initUsedSpace on the account
			// string, then the 1 MB upload with parent "0".
			token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), info.getUserid(), info.getHashpwd());
			util.initUsedSpace(ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),info.getUserid()).getAccountstr());
			WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), "0"
					, FileRelayUtil.createTestFolderName(), new RandomByteGenerateInputStream(size), 8192);
		}
		
	}
	
	/**
	 * Bytes per megabyte, used to turn the byte disk usage into the megabyte used capacity
	 * reported by getAccountInfo.
	 */
	private final long OneMB = 1024 * 1024;
	
	@Test(description=" ")
	public void getenterpriseusage() throws APIException, IOException{
		List<String> useridlist =  new ArrayList<String>();
		List<String> accountlist = new ArrayList<String>();
		// The instance's own user is listed first, followed by userlist, so the response must hold
		// 1 + userlist.size() entries.
		useridlist.add(this.getUserid());
		accountlist.add(ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),getUserid()).getAccountstr());
		for(TestUserInfo info: userlist){
			useridlist.add(info.getUserid());
			accountlist.add(ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),info.getUserid()).getAccountstr());
		}

		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(getServicegatewayUrl(), useridlist,true,true);
		Assert.assertEquals(usage.getStatus(), 0);
		Assert.assertNotNull(usage.getList());
		Assert.assertEquals(usage.getList().size(), useridlist.size());
		for(Getenterpriseusage_User user:usage.getList()){
			// Checks membership only, so entries may come back in any order; the account string
			// serves as the failure message.
			Assert.assertTrue(accountlist.contains(user.getAccount()),user.getAccount());
		}
		
		checkgeAccountinfo(usage.getList());
	
	
	
	}
	
	/**
	 * Kept in the PRIVATE group because it reads the site database directly through getUserquota.
	 */
	@Test(description=" " , groups= "PRIVATE")
	public void getenterpriseusage_check_db() throws APIException, IOException{
		List<String> useridlist =  new ArrayList<String>();
		useridlist.add(this.getUserid());
		for(TestUserInfo info: userlist){
			useridlist.add(info.getUserid());
		}

		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(getServicegatewayUrl(), useridlist,true,true);
		Assert.assertEquals(usage.getStatus(), 0);
		Assert.assertNotNull(usage.getList());
		Assert.assertEquals(usage.getList().size(), useridlist.size());
		check_db(usage.getList());
	}
	
	private void check_db(List<Getenterpriseusage_User>list ) throws APIException, IOException{

		// A null or empty list leaves nothing to compare.
		if(list == null || list.size()==0){
			return ;
		}
		String userauota = null;
		for(Getenterpriseusage_User user:list ){
			userauota = getUserquota(user.getAccount());
			// A missing row or a failed query yields null, which is compared as "0", so such users
			// must report disk usage 0.
			userauota=(userauota==null?"0":userauota);
			// Compared as strings, so the database text must equal the decimal form of the long
			// disk usage exactly.
			Assert.assertEquals(String.valueOf(user.getDiskusage()), userauota);
			}
			
			}
			/**
			 * Reads the UsedSpace of the account from UserQuotaTable.
			 * @param account
			 * @return the used space, or null if none was found or the query failed
			 */
				public String  getUserquota(String account){
					
					String usedQuota = null;
					PreparedStatement stmt = null ;
					Connection conn = null ;
					try {
						// Opens a connection for the site behind this instance's service gateway
						// URL, in the current test environment.
						conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
								.getTestDataFactory().getEnv(),getServicegatewayUrl());
						// The account is bound as a parameter; if several rows match, the loop
						// below keeps the UsedSpace of the last one.
						stmt = conn.prepareStatement("select * from  UserQuotaTable where Account = ?  ");
						stmt.setString(1, account);
						ResultSet rs = stmt.executeQuery();
						while(rs.next()){
							usedQuota = rs.getString("UsedSpace");
						}
			} catch (Throwable e) {
				// Any Throwable from connecting, preparing or querying lands here; resources are
				// closed and null is returned, which check_db treats as "0".
				try {
					DataBaseUtils.close(conn, stmt);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				return null;
			}
			try {
				// On the normal path the connection and statement are closed after the rows are
				// read; a failure while closing is only printed.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return usedQuota;
	}
	
	private void checkgeAccountinfo(List<Getenterpriseusage_User>list) throws APIException, IOException{
		if(list == null || list.size()==0){
			return ;
			
		}
		
		for(Getenterpriseusage_User user:list){
			TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),user.getUserid());
			// Disk usage is in bytes and the integer division floors it: 1048576 / OneMB = 1, and
			// 1572864 also gives 1, so used capacity must equal the whole megabytes.
			Assert.assertEquals(user.getDiskusage()/this.OneMB, info.getUsedcapacity());
			Assert.assertEquals(user.getAccount(), info.getAccountstr());	
		}
	}
	
	@Test(description=" ")
	public void getenterpriseusage_auto_account() throws APIException, IOException{
		// A freshly self-activated account comes with its own gateway in info, so the request goes
		// there rather than to getServicegatewayUrl().
		TestUserInfo info = ServicePortalApi.selfActivation(getServiceportalUrl(),ProvisionFactory.getProvision_Windows_V2_Package1G());
			
		List<String> useridlist =  new ArrayList<String>();
		useridlist.add(info.getUserid());
		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(info.getServicegateway(), useridlist,true,true);
		Assert.assertEquals(usage.getStatus(), 0);
		
		Assert.assertNotNull(usage.getList());
		Assert.assertEquals(usage.getList().size(), useridlist.size());
		
		// A new account has uploaded nothing, so its usage must be 0.
		Assert.assertEquals(usage.getList().get(0).getDiskusage(), 0L);
		checkgeAccountinfo(usage.getList());

	}
	
	@Test(description=" ")
	public void getenterpriseusage_auto_account_20() throws APIException, IOException{
		TestUserInfo info =null;
		List<String>accountlist = new ArrayList<String>();
		List<String> useridlist =  new ArrayList<String>();
		// Creates twenty new accounts; info ends as the last one, and its gateway receives the
		// request for all twenty ids.
		for(int i =0;i<20;i++){
			info =ServicePortalApi.selfActivation(getServiceportalUrl(),ProvisionFactory.getProvision_Windows_V2_Package1G());
			useridlist.add(info.getUserid());
			accountlist.add(ServiceGateWayApi.getAccountInfo(info.getServicegateway(), info.getUserid()).getAccountstr());
		}

		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(info.getServicegateway(), useridlist,true,true);
		Assert.assertEquals(usage.getStatus(), 0);
		Assert.assertNotNull(usage.getList());
		for(Getenterpriseusage_User user:usage.getList()){
			Assert.assertTrue(accountlist.contains(user.getAccount()),user.getAccount());
		}
		Assert.assertEquals(usage.getList().size(), useridlist.size());
		
		// Only the first entry is checked for zero here; checkgeAccountinfo then checks every
		// entry against account info.
		Assert.assertEquals(usage.getList().get(0).getDiskusage(), 0L);
		checkgeAccountinfo(usage.getList());
	}

	@Test(description=" ")
	public void getenterpriseusage_new_normal_account() throws APIException, IOException{
		
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(getServiceportalUrl(),ProvisionFactory.getProvision_Windows_V2_Package1G());
		// updatelogin returns a second record; testUserInfo takes its new id, while the request
		// lists _testUserInfo.getUserid().
		TestUserInfo  _testUserInfo = ServicePortalApi.updatelogin(getServiceportalUrl(), testUserInfo);
		testUserInfo.setUserid(_testUserInfo.getNewid());
		List<String> useridlist =  new ArrayList<String>();
		useridlist.add(_testUserInfo.getUserid());
		
		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(testUserInfo.getServicegateway(), useridlist, true, true);
		Assert.assertEquals(usage.getStatus(), 0);
		Assert.assertNotNull(usage.getList());
		Assert.assertEquals(usage.getList().size(), useridlist.size());
		Assert.assertEquals(usage.getList().get(0).getDiskusage(), 0L);
		checkgeAccountinfo(usage.getList());
		
	}


	
	@Test(description=" ")
	public void getenterpriseusage_null_userid() throws APIException, IOException{
		List<String> useridlist =  null;
  
		// A null id list, sent with the third argument false unlike the positive tests, must give
		// status 2.
		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(getServicegatewayUrl(), useridlist,false,true);
		Assert.assertEquals(usage.getStatus(), 2);
	}	
	@Test(description=" ")
	public void getenterpriseusage_enpty_userid() throws APIException, IOException{
		List<String> useridlist =  null;
		useridlist=new ArrayList<String>();
		// A single empty-string id must also give status 2.
		useridlist.add("");
		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(getServicegatewayUrl(), useridlist,false,true);
		Assert.assertEquals(usage.getStatus(), 2);
	}
	
	@Test(description=" ")
	public void getenterpriseusage_not_existed_userid() throws APIException, IOException{
		List<String> useridlist =  new ArrayList<String>();
		useridlist.add(this.getUserid());
		for(TestUserInfo info: userlist){
			useridlist.add(info.getUserid());
		}
		// One unknown id among valid ones is expected to make the whole request return status 2
		// rather than a partial list.
		useridlist.add("orz");
		Getenterpriseusage usage =	ServiceGateWayApi.getenterpriseusage(getServicegatewayUrl(), useridlist,false,true);
		Assert.assertEquals(usage.getStatus(), 2);
		
	}
}
