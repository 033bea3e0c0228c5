/*
 * Runs TestNG checks against the service portal's clear-mail-queue call. The public tests assert
 * only the return code: 0 for valid credentials over the plain or SSL URL, and 2 when the user id,
 * the password or both are null. The PRIVATE-group tests first fill the account's email queue
 * through a notify-state-change request and alter the scheduling of chosen entries through
 * MailUtility. They then call the clear and compare the queue before and after by size and by
 * email id order.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Notifystatechange;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.service.util.MailUtility;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Mail")
@TestCaseType(name = "sso" , service="serviceportal" , testdatatype=TestDataType.TestUser )
public class Test_Clearmailqueue extends ServicePortalTestFactory {
	
	
	private static final long serialVersionUID = -643845105479161060L;
	/**
	 * Turns on SSL mode for the instance before any test runs.
	 */
	public Test_Clearmailqueue() {
		super();	
		this.setSslmode(true);
	}
	
	/**
	 * TestNG calls this to get the objects the tests run on; CommonServicePortalProvider receives
	 * this class and its test case type and supplies them.
	 */
	@Factory
	public Object[] factory(){
		return new CommonServicePortalProvider<Test_Clearmailqueue>(getTestCaseType() ,  Test_Clearmailqueue.class ).provideData();
	}
	
	
	
	
	
	@Test (description="")
	public void clearmailqueue() throws APIException, IOException{
		
		// The last argument selects SSL: false here with the plain URL, while the SSL test below
		// pairs true with the SSL URL.
		int rc = ServicePortalApi.clearmailqueue(this.getServiceportalUrl(), this.getUserid(), this.getMD5Password() , false);
		Assert.assertEquals(rc, 0);
	
	}
	
	@Test (description="")
	public void clearmailqueue_SSL() throws APIException, IOException{
		
		int rc = ServicePortalApi.clearmailqueue(this.getSslserviceportalUrl(), this.getUserid(), this.getMD5Password() , true);
		Assert.assertEquals(rc, 0);
	
	}
	
	/**
	 * A return code of 2 is what all three null-credential tests expect, against 0 for a valid
	 * call.
	 */
	@Test (description="")
	public void clearmailqueue_null_userid() throws APIException, IOException{
		
		int rc = ServicePortalApi.clearmailqueue(this.getServiceportalUrl(), null, this.getMD5Password() , false);
		Assert.assertEquals(rc, 2);
	
	}
	
	@Test (description="")
	public void clearmailqueue_null_password() throws APIException, IOException{
		
		int rc = ServicePortalApi.clearmailqueue(this.getServiceportalUrl(), this.getUserid(), null , false);
		Assert.assertEquals(rc, 2);
	
	}
	
	@Test (description="")
	public void clearmailqueue_null_userid_password() throws APIException, IOException{
		
		int rc = ServicePortalApi.clearmailqueue(this.getServiceportalUrl(), null, null , false);
		Assert.assertEquals(rc, 2);
	
	}
	
	/**
	 * Builds a four-entry queue for one scenario, reschedules one entry, clears, and expects
	 * exactly the first two entries to survive.
	 */
	@Test (description="" , groups="PRIVATE")
	public void clearmailqueue_check_mailqueue_status() throws Exception {
		
		
		TestUserInfo info = new TestUserInfo();
		info.setUserid( this.getUserid() );
		info.setHashpwd( this.getHashpwd() );
		

		// Any Throwable from the account lookup is caught, so the test carries on with whatever
		// account info then holds.
		try {
			info.setAccount( ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), this.getUserid() ).getAccount() );
		} catch (Throwable t) {
			
		}
				
		
		Test_Notifystatechange notifystatechange = new Test_Notifystatechange();
		notifystatechange.setInfo(info);
		// The bean is built in this order: setInfo, then beforeTest, then getnotifystatechange for
		// the scenario.
		notifystatechange.beforeTest();
		String scenario = MailUtility.Scenario_22;
		Notifystatechange notifystatechangebean = notifystatechange.getnotifystatechange(scenario);
		MailUtility mailUtility = new MailUtility( this.getFactory().getEnv());
		// The account's queue is cleared before the notification, so the read below is expected to
		// hold only this request's entries, 4 in all.
		mailUtility.clear_EmailQueue( info.getAccountstr() );
		int rc = ServicePortalApi.notifystatechange( this.getServiceportalUrl() , notifystatechangebean  );
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> queue = mailUtility.getEmailQueue_account_scenario( info.getAccountstr() , scenario );
		
		Assert.assertEquals(queue.size(), 4 );
		
		// Only the entry at index 1 is rescheduled to today with argument "1".
		mailUtility.change_EmailQueue_Schedule_to_today( queue.get(1).getEmailId() , "1");

		rc = ServicePortalApi.clearmailqueue(this.getServiceportalUrl(), this.getUserid(), this.getMD5Password() , false);
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> _queue = mailUtility.getEmailQueue_account_scenario( info.getAccountstr() , scenario );
		// Of the original 4 entries, 2 must remain, and their ids must equal those at indexes 0
		// and 1 of the first read, in that order.
		Assert.assertTrue( queue.size() != _queue.size() );
		Assert.assertEquals(_queue.size(), 2);

		Assert.assertEquals( queue.get(0).getEmailId() , _queue.get(0).getEmailId() );
		Assert.assertEquals( queue.get(1).getEmailId() , _queue.get(1).getEmailId() );

	}
	
	
	@Test (description="" , groups="PRIVATE")
	public void clearmailqueue_check_mailqueue_22() throws Exception {
		
	
		// The token result is not kept; the test goes on with the same user id and hash password.
		ServiceGateWayApi.requsetToken( this.getServicegatewayUrl() , this.getUserid() , this.getHashpwd() );
		
		TestUserInfo info = new TestUserInfo();
		info.setUserid( this.getUserid() );
		info.setHashpwd( this.getHashpwd() );

		try {
			info.setAccount( ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), this.getUserid() ).getAccount() );
		} catch (Throwable t) {
			
		}
				
		
		Test_Notifystatechange notifystatechange = new Test_Notifystatechange();
		notifystatechange.setInfo(info);
		notifystatechange.beforeTest();
		String scenario = MailUtility.Scenario_22;
		Notifystatechange notifystatechangebean = notifystatechange.getnotifystatechange(scenario);
		MailUtility mailUtility = new MailUtility( this.getFactory().getEnv());
		mailUtility.clear_EmailQueue( info.getAccountstr() );
		int rc = ServicePortalApi.notifystatechange( this.getServiceportalUrl() , notifystatechangebean  );
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> queue = mailUtility.getEmailQueue_account_scenario( info.getAccountstr() , scenario );
		
		Assert.assertEquals(queue.size(), 4 );
		
		// Entries 1 to 3 get their schedule fields nulled with the flag pairs (true,false),
		// (false,true) and (true,true), while entry 0 is left alone; the clear is then expected to
		// remove none of them.
		mailUtility.change_EmailQueue_Schedule_Scenario_Schedule_to_null( queue.get(1).getEmailId() , true , false );
		mailUtility.change_EmailQueue_Schedule_Scenario_Schedule_to_null( queue.get(2).getEmailId() , false , true );
		mailUtility.change_EmailQueue_Schedule_Scenario_Schedule_to_null( queue.get(3).getEmailId() , true , true );

		rc = ServicePortalApi.clearmailqueue(this.getServiceportalUrl(), this.getUserid(), this.getMD5Password() , false);
		Assert.assertEquals(rc, 0);
		
		// This read filters by account alone rather than by account and scenario, yet the same 4
		// ids are expected in the same order.
		ArrayList<EmailQueue> _queue = mailUtility.getEmailQueue_account( info.getAccountstr() );
		Assert.assertTrue( queue.size() == _queue.size() );
		Assert.assertEquals(_queue.size(), 4 );

		for( int i=0 ; i<4 ; i++){
			Assert.assertEquals( queue.get(i).getEmailId() , _queue.get(i).getEmailId() );
		}

	}
	
	
}
