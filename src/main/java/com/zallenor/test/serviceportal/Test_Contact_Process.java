/*
 * Exercises the service portal's contact calls (invite, accept or reject, delete, list, waiting
 * list) and the file relay folder sharing that depends on contact links, as TestNG tests run
 * against live servers. factory() hands instance creation to the data provider, and initial() then
 * loads three other test users, stores an SSO access ticket per user in key_map and empties their
 * contact lists. Tests look up a user's ticket with getkey, call the static ServicePortalApi,
 * FileRelayApi and ServiceGateWayApi methods, and assert the returned status codes and contact
 * statuses. Tests that depend on contact state first clear the lists they touch, because every
 * test shares the same server-side accounts and would otherwise see earlier tests' leftovers.
 * Contact status 1 appears after an invite, 0 after it is accepted or both sides invite each
 * other, and 2 after a reject or a delete by the other side.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Contact;
import com.zallenor.qed.bean.ContactList;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Holds the fixture shared by the tests: the three helper users, their tickets and an email
 * address, all filled once in initial() and only read afterwards.
 */
@TestDescription(testname = "ContactList")
@TestCaseType(name = "contact", service = "serviceportal", 
testdatatype = TestDataType.TestUser)
public class Test_Contact_Process extends ServicePortalTestFactory {
	private static final long serialVersionUID = 1L;
	/**
	 * Replaced in initial() by the users the test data factory returns; tests index entries 0, 1
	 * and 2 directly, so fewer than three entries makes them throw IndexOutOfBoundsException.
	 */
	private ArrayList<TestUserInfo> othercontact = new ArrayList<TestUserInfo>();
	/**
	 * Maps each helper user id to itself and is used only as a set: a non-null lookup proves a
	 * listed contact is one of the helpers.
	 */
	private HashMap<String, String> usermap = new HashMap<String, String>();
	/**
	 * User id to SSO access ticket for the main user and the helpers; an id that was never stored,
	 * such as a freshly registered user, yields null from getkey.
	 */
	private HashMap<String, String> key_map = new HashMap<String, String>();
	/**
	 * Email address read from the "testemail" setting, used as the invitee in the email invitation
	 * tests.
	 */
	private String mail;
	
	/**
	 * Turns on SSL mode in the inherited test state as soon as the instance is built, before any
	 * setup runs.
	 */
	public Test_Contact_Process(){
		setSslmode(true);
	}

	/**
	 * TestNG runs the tests of every instance this returns; the provider receives this class's
	 * test case type and class object and builds those instances.
	 */
	@Factory
	public Object[] factory() {
		return new CommonServicePortalProvider<Test_Contact_Process>(this
				.getTestCaseType(), Test_Contact_Process.class).provideData();
	}

	/**
	 * Runs once per instance before its tests, and the order matters: helpers must be loaded
	 * before initialkey() so their tickets are fetched, and tickets must exist before the cleanup
	 * because every list and delete call looks its ticket up in key_map.
	 */
	@BeforeClass
	public void initial() throws APIException, IOException {
		// Looks up the helper users for this user id through the service gateway URL; later code
		// assumes at least three come back.
		othercontact = getFactory().getTestUserInfobySite(this.getUserid(),
				true, "qed", getServicegatewayUrl(), 3);
		mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail");
		initialkey();
		this.removeallcotact();
		for (TestUserInfo info : othercontact) {
			usermap.put(info.getUserid(), info.getUserid());
		}
	}

	/**
	 * Returns the stored ticket, or null when the id was never added to key_map.
	 */
	private String getkey(String userid) {
		return key_map.get(userid);
	}

	/**
	 * Logs each user in through the SSL portal URL with the hashed password and keeps only the
	 * access ticket value; a failed request throws and aborts the class setup.
	 */
	private void initialkey() throws APIException, IOException {
		SSOTicket ticket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", null, this.getUserid(),
				this.getHashpwd());
		// Later puts for the same id would overwrite this entry, so each user keeps only the most
		// recent ticket.
		key_map.put(this.getUserid(), ticket.getX_ecm_accessticket());
		for (TestUserInfo info : othercontact) {
			ticket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", null, info.getUserid(), info.getHashpwd());
			key_map.put(info.getUserid(), ticket.getX_ecm_accessticket());
		}
	}

	/**
	 * Empties the lists of the main user and then of each helper, so no stale invite or link
	 * survives in either direction.
	 */
	private void removeallcotact() throws APIException, IOException {
		this.removeallcotact(this.getUserid());
		for (TestUserInfo info : othercontact) {
			this.removeallcotact(info.getUserid());
		}
	}

	/**
	 * Clears the user's contacts under the service values "1", "2" and "3" in turn, since a list
	 * request covers one service at a time.
	 */
	private void removeallcotact(String useid) throws APIException, IOException {
		this.removeallcotact(useid, "1");
		this.removeallcotact(useid, "2");
		this.removeallcotact(useid, "3");
	}

	/**
	 * Reads the user's list for one service with filter "3", which the tests use as the view of
	 * all statuses, collects the contact ids and deletes them in one batch call; both calls must
	 * report 0 or the calling setup or test fails.
	 */
	private void removeallcotact(String useid, String service) throws APIException, IOException {
		String key = key_map.get(useid);
		// The user id is passed in both the second and third argument positions here.
		ContactList contactList = ServicePortalApi.getcontactlist(this.getServiceportalUrl(), useid, useid, service,
				key, "3", false);
		assertEquals(contactList.getStatus(), 0);
		ArrayList<String> list = new ArrayList<String>();
		for (Contact contact : contactList.getContactlist()) {
			list.add(contact.getUserid());
		}
		// The batch delete is skipped for an empty list, so a user with no contacts costs only the
		// one list request.
		if (list.size() > 0) {
			assertEquals(ServicePortalApi.deletecontact_list(getServiceportalUrl(), key, list, service, false), 0);
		}
	}

	/**
	 * Walks a full lifecycle with helpers A, B and C: U invites all three (each at status 1 for
	 * U), A and C accept (0), B rejects (2), A and B delete U, and finally U deletes C.
	 */
	@Test(description = "")
	public void normal_process() throws APIException, IOException {
		// Clears U's lists first; each helper is cleared inside the loop just before being
		// invited.
		this.removeallcotact(this.getUserid());
		// Given Contact(A,B,C) & I View ContactList
		String first = othercontact.get(0).getUserid();
		String second = othercontact.get(1).getUserid();
		String third = othercontact.get(2).getUserid();
		// U Add Contact A,B,C
		for (TestUserInfo info : othercontact) {
			// Clearing the invitee right before the invite is what lets check_accept later expect
			// exactly one contact in that invitee's list.
			removeallcotact(info.getUserid());
			int rc = ServicePortalApi.addcontact(getServiceportalUrl(), getkey(this.getUserid()), info.getUserid(),
					"答應吧MAIL", null, null, false);
			assertEquals(rc, 0);
			// Confirms the invitation reached the invitee's waiting list with U as the inviter.
			check_listwaiting(info.getUserid(), this.getUserid(), true);
		}
		// I View ContactList
		ContactList  contactList = ServicePortalApi.getcontactlist(
				this.getServiceportalUrl(), this.getUserid(),
				this.getHashpwd(), null, getkey(this.getUserid()), "3",false);
		assertEquals(contactList.getStatus(), 0);
		// One entry per helper, so the count must be 3 with no duplicates.
		assertEquals(contactList.getContactlist().size(), this.othercontact.size());
		for (Contact contact : contactList.getContactlist()) {
			assertTrue(usermap.get(contact.getUserid()) != null);
			// No invitee has replied yet, so every entry sits at status 1.
			assertEquals(contact.getStatus(), 1);
		}
		// A C Accept
		ServicePortalApi.acceptcontact(getServiceportalUrl(), getkey(first), this.getUserid(), "1", null, false);
		ServicePortalApi.acceptcontact(getServiceportalUrl(), getkey(third), this.getUserid(), "1", null, false);
		// Default View Status Pending
		check_accept(first, "0", 0);
		check_accept(third, "0", 0);
		// I View ContactList Again
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), this.getUserid(), null, null,
				getkey(this.getUserid()), "3", false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), this.othercontact.size());
		for (Contact contact : contactList.getContactlist()) {
			assertTrue(usermap.get(contact.getUserid()) != null);
			// B has not replied, so only B stays at 1 while A and C moved to 0.
			if (contact.getUserid().equals(second)) {
				assertEquals(contact.getStatus(), 1);
			} else {
				assertEquals(contact.getStatus(), 0);
			}
		}
		// B Reject& Double check Reject
		ServicePortalApi.acceptcontact(getServiceportalUrl(), getkey(second), this.getUserid(), "0", null, false);
		this.nullcontact(second);
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()), "3",false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), this.othercontact.size());
		for (Contact contact : contactList.getContactlist()) {
			assertTrue(usermap.get(contact.getUserid()) != null);
			if (contact.getUserid().equals(second)) {
				assertEquals(contact.getStatus(), 2);
			} else {
				assertEquals(contact.getStatus(), 0);
			}
		}
		
		// A and B delete U
		ServicePortalApi.deletecontact(getServiceportalUrl(), getkey(first), this.getUserid(), null, false);
		this.nullcontact(first);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(), this.getUserid(), null, null,
				getkey(this.getUserid()), first, false);
		assertEquals(contact.getStatus(), 2);
		
		// B had already rejected, and deleting from B's side keeps U's entry for B at 2.
		ServicePortalApi.deletecontact(getServiceportalUrl(), getkey(second), this.getUserid(), null, false);
		this.nullcontact(second);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(), this.getUserid(), null, null,
				getkey(this.getUserid()), second, false);
		assertEquals(contact.getStatus(), 2);
		
		// U delete C
		ServicePortalApi.deletecontact(getServiceportalUrl(), getkey(this.getUserid()), third, null, false);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(), this.getUserid(), null, null,
				getkey(this.getUserid()), third, false);
		assertNull(contact);
		// C's view: the only entry allowed is U at status 2; any other id fails the loop through
		// assertTrue(false).
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), null, null, null,
				getkey(third), "3", false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), 1);
		for(Contact _contact:contactList.getContactlist()){
			if(_contact.getUserid().equals(this.getUserid())){
				assertEquals(_contact.getStatus(), 2);
			}else{
				assertTrue(false);
			}
		}
	}
	/**
	 * Reads the waiting list for useid with its own ticket; the call reports its status through
	 * the ResultBean it is given, which must be 0. With checkexist the inviter must be present,
	 * otherwise the list must be null.
	 */
	private void check_listwaiting(String useid,String inviter,boolean checkexist) throws APIException, IOException{
		ResultBean result = new ResultBean();
		List<String> list = ServicePortalApi.listwaitingcontact(this.getServiceportalUrl(),
				null, getkey(useid), false, result);
		assertEquals(result.getStatus(), 0);
		if(checkexist){
			assertNotNull(list);
			assertTrue(list.contains(inviter));
		}else{
			assertNull(list);
		}
	}
	/**
	 * Queries targetuserid's list twice, once with filter "3" and once with targetstatus, and
	 * requires both to hold exactly one entry that is the same user, namely the main user, with
	 * the same status equal to status. Example: after A accepts, check_accept(first, "0", 0)
	 * expects U alone at 0 in both views.
	 */
	private void check_accept(String targetuserid,String targetstatus,int status) throws APIException, IOException{
		ContactList contactList_all =ServicePortalApi.getcontactlist(this.getServiceportalUrl(),
				targetuserid, targetuserid, null,
				getkey(targetuserid), "3", false);
		assertEquals(contactList_all.getStatus(), 0);
		assertEquals(contactList_all.getContactlist().size(), 1);
		ContactList first_contactList_targetstatus=ServicePortalApi.getcontactlist(this.getServiceportalUrl(),
				targetuserid, null, null,
				getkey(targetuserid), targetstatus, false);
		assertEquals(first_contactList_targetstatus.getStatus(), 0);
		assertEquals(first_contactList_targetstatus.getContactlist().size(), 1);
		assertEquals(first_contactList_targetstatus.getContactlist().get(0).getUserid(),
				contactList_all.getContactlist().get(0).getUserid());
		assertEquals(first_contactList_targetstatus.getContactlist().get(0).getUserid(),
				this.getUserid());
		assertEquals(first_contactList_targetstatus.getContactlist().get(0).getStatus(),
				contactList_all.getContactlist().get(0).getStatus());
		assertEquals(first_contactList_targetstatus.getContactlist().get(0).getStatus(),
				status);
	}
	/**
	 * Asserts the target's all-status list is empty, used after that target rejects or deletes U.
	 */
	private void nullcontact(String targetuserid) throws APIException, IOException{
		ContactList first_contactList_all =ServicePortalApi.getcontactlist(this.getServiceportalUrl(),
				null, null, null,
				getkey(targetuserid), "3", false);
		assertEquals(first_contactList_all.getStatus(), 0);
		assertEquals(first_contactList_all.getContactlist().size(), 0);
	}
	/**
	 * Passes only if some folder in the list has id folderid and a realdisplay string containing
	 * both the owner id and the folder name; null entries and entries without an id are skipped.
	 */
	private void checkacl(List<FolderBase> folderlist,String folderid,String bysuerud,String foldername){
		boolean ckeck=false;
		for(FolderBase base:folderlist){
			if(base==null||base.getId()==null){
				continue;
			}
			// Each iteration overwrites ckeck, so the loop must stop at the first match or a later
			// non-matching folder would reset it to false.
			ckeck=base.getId().equals(folderid)
				&&base.getRealdisplay().indexOf(bysuerud)>=0
				&&base.getRealdisplay().indexOf(foldername)>=0;
			if(ckeck){
				break;
			}
		}
		assertTrue(ckeck);
	}
	/**
	 * Passes when no folder matches on id, owner id or folder name; any one of the three is enough
	 * to fail, unlike checkacl, which needs all three. A null list counts as nothing shared and
	 * returns without asserting.
	 */
	private void checkacl_not_include(List<FolderBase> folderlist,String folderid,String bysuerud,String foldername){
		boolean ckeck=false;
		if(folderlist==null){
			
			return;
		}
		assertNotNull(folderlist);
		for(FolderBase base:folderlist){
			if(base==null||base.getId()==null){
				continue;
			}
			ckeck=base.getId().equals(folderid)
				||base.getRealdisplay().indexOf(bysuerud)>=0
				||base.getRealdisplay().indexOf(foldername)>=0;
			if(ckeck){
				break;
			}
		}
		// Holds only when the loop ran out without finding a match.
		assertTrue(!ckeck);
	}
	/**
	 * Checks that folder sharing follows contact links: U and A, B, C become mutual contacts, U
	 * shares a folder with a growing set of them, A and C share folders with U, and then deletes
	 * by U and by C must hide the affected folders in both directions while the contact statuses
	 * change to 2 for the side that was removed.
	 */
	@Test(description = "")
	public void check_acl() throws APIException, IOException {
		this.removeallcotact(this.getUserid());
		// Given Contact(A,B,C) & I View ContactList
		String first = othercontact.get(0).getUserid();
		String second = othercontact.get(1).getUserid();
		String third = othercontact.get(2).getUserid();
		int rc=-1;
		// The gateway URL comes from a portal login as the main user, and all four tokens below
		// are requested from it.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), this.getUserid(), this.getHashpwd(), null);
		for (TestUserInfo info : othercontact) {
			removeallcotact(info.getUserid());
		}
		// U Add Contact A,B,C
		this.add_Each_other(this.getUserid(), first);
		this.add_Each_other(this.getUserid(), second);
		this.add_Each_other(this.getUserid(), third);
		
		Token token=ServiceGateWayApi.requsetToken(servicegatewayUrl, this.getUserid(), this.getHashpwd());
		Token first_token=ServiceGateWayApi.requsetToken(servicegatewayUrl, this.othercontact.get(0).getUserid(), this.othercontact.get(0).getHashpwd());
		Token second_token=ServiceGateWayApi.requsetToken(servicegatewayUrl, this.othercontact.get(1).getUserid(), this.othercontact.get(1).getHashpwd());
		Token third_token=ServiceGateWayApi.requsetToken(servicegatewayUrl, this.othercontact.get(2).getUserid(), this.othercontact.get(2).getHashpwd());
		ResultBean bean;
		//My Folder
		String foldername=FileRelayUtil.createTestFolderName();
		// The folder is created with U's token; its id and name are what the sharing checks search
		// for in realdisplay.
		String folderid=FileRelayApi.folderCreate(token, this.getUserid(), "0", foldername);
		
		//SetAcl
		ArrayList<String> setacl = new ArrayList<String>();
		// The same list grows from [A] to [A, B] to [A, B, C], and the full list is sent on each
		// setsharingacl call.
		setacl.add(first);
		rc = FileRelayApi.setsharingacl(token, folderid, setacl);  
		assertEquals(rc,0);
		bean = new ResultBean();
		// CheckGetAcl 
		List<String> list = FileRelayApi.getsharingacl(token, folderid, bean);
		assertEquals(bean.getStatus(),0);
		assertTrue(list.contains(first));
		//Check FileRelayApi.getsharedfolderlist
		List<FolderBase> folderlist = FileRelayApi.getsharedfolderlist(first_token, first, true, bean);
		assertEquals(bean.getStatus(),0);
		this.checkacl(folderlist, folderid,this.getUserid(),foldername);
		
		setacl.add(second);
		rc = FileRelayApi.setsharingacl(token, folderid, setacl);; 
		assertEquals(rc,0);
		bean = new ResultBean();
		// CheckGetAcl 
		list = FileRelayApi.getsharingacl(token, folderid, bean);
		assertEquals(bean.getStatus(),0);
		assertTrue(list.contains(first)&&list.contains(second));
		//Check FileRelayApi.getsharedfolderlist
		folderlist = FileRelayApi.getsharedfolderlist(second_token, second, true, bean);
		assertEquals(bean.getStatus(),0);
		this.checkacl(folderlist, folderid,this.getUserid(),foldername);
		
		setacl.add(third);
		rc = FileRelayApi.setsharingacl(token, folderid, setacl);; 
		assertEquals(rc,0);
		bean = new ResultBean();
		// CheckGetAcl 
		list = FileRelayApi.getsharingacl(token, folderid, bean);
		assertEquals(bean.getStatus(),0);
		assertTrue(list.contains(first)&&list.contains(second)&&list.contains(third));
		//Check FileRelayApi.getsharedfolderlist
		folderlist = FileRelayApi.getsharedfolderlist(third_token, third, true, bean);
		assertEquals(bean.getStatus(),0);
		this.checkacl(folderlist, folderid,this.getUserid(),foldername);
		
		String first_foldername=FileRelayUtil.createTestFolderName();
		String first_folderid=FileRelayApi.folderCreate(first_token, first, "0", first_foldername);
		// A shares its own folder with a single user id, here U, through the contact-based ACL
		// call.
		rc=FileRelayApi.setsharingacl_contact(first_token, first_folderid, this.getUserid());
		assertEquals(rc,0);
		
		bean = new ResultBean();
		// CheckGetAcl 
		list = FileRelayApi.getsharingacl(first_token, first_folderid, bean);
		assertEquals(bean.getStatus(),0);
		assertTrue(list.contains(this.getUserid()));
		folderlist = FileRelayApi.getsharedfolderlist(token, this.getUserid(), true, bean);
		assertEquals(bean.getStatus(),0);
		this.checkacl(folderlist, first_folderid, first, first_foldername);
		
		
		String third_foldername=FileRelayUtil.createTestFolderName();
		String third_folderid=FileRelayApi.folderCreate(third_token, third, "0", third_foldername);
		rc=FileRelayApi.setsharingacl_contact(third_token, third_folderid, this.getUserid());
		assertEquals(rc,0);
		
		bean = new ResultBean();
		// CheckGetAcl 
		list = FileRelayApi.getsharingacl(third_token, third_folderid, bean);
		assertEquals(bean.getStatus(),0);
		assertTrue(list.contains(this.getUserid()));
		folderlist = FileRelayApi.getsharedfolderlist(token, this.getUserid(), true, bean);
		assertEquals(bean.getStatus(),0);
		// A's folder is checked again next to C's, so both must be present in the same shared
		// list.
		this.checkacl(folderlist, first_folderid, first, first_foldername);
		this.checkacl(folderlist, third_folderid, third, third_foldername);
		
		ContactList contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), this.getUserid(),
				this.getHashpwd(), null, getkey(this.getUserid()), "3", false);
		// U removes A as a contact; the following checks show what this does to sharing on both
		// sides.
		rc=ServicePortalApi.deletecontact(getServiceportalUrl(), getkey(this.getUserid()), first, null, false);
		assertEquals(rc, 0);
		
		
		folderlist = FileRelayApi.getsharedfolderlist(token, this.getUserid(), true, bean);
		assertEquals(bean.getStatus(),0);
		// A's folder must disappear from U's view while C's stays.
		this.checkacl_not_include(folderlist, first_folderid, first, first_foldername);
		this.checkacl(folderlist, third_folderid, third, third_foldername);
	
		folderlist = FileRelayApi.getsharedfolderlist(first_token, first, true, bean);
		assertEquals(bean.getStatus(),0);
		// U's folder must also disappear from A's shared list, even though U set that ACL
		// directly.
		this.checkacl_not_include(folderlist, folderid,this.getUserid(),foldername);
		
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), this.getUserid(),
				this.getHashpwd(), null, getkey(this.getUserid()), "3", false);
		assertEquals(contactList.getStatus(), 0);
		// Only B and C remain for U, both still at status 0.
		assertEquals(contactList.getContactlist().size(), 2);
		for(Contact c: contactList.getContactlist()){
			assertEquals(c.getStatus(), 0);
			assertTrue(c.getUserid().equals(second)||c.getUserid().equals(third));
		}
		
		ContactList _contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), first,
				first, null, getkey(first), "3", false);
		assertEquals(_contactList.getStatus(), 0);
		assertEquals(_contactList.getContactlist().size(), 1);
		for(Contact c: _contactList.getContactlist()){
			// A keeps U at status 2 after U's delete, as a reject would leave it.
			assertEquals(c.getStatus(),2);
			assertTrue(c.getUserid().equals(this.getUserid()));
		}
		
		// C now removes U from C's side.
		rc=ServicePortalApi.deletecontact(getServiceportalUrl(), getkey(third), this.getUserid(), null, false);
		assertEquals(rc, 0);
		folderlist = FileRelayApi.getsharedfolderlist(token, this.getUserid(), true, bean);
		assertEquals(bean.getStatus(),0);
		// With both A and C gone, neither of their folders may appear for U.
		this.checkacl_not_include(folderlist, first_folderid, first, first_foldername);
		this.checkacl_not_include(folderlist, third_folderid, third, third_foldername);
		
		folderlist = FileRelayApi.getsharedfolderlist(third_token, third, true, bean);
		assertEquals(bean.getStatus(),0);
		// C ends up with no shared folder list at all, so the call returns null instead of an
		// empty list.
		assertNull(folderlist);
		
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), this.getUserid(),
				this.getHashpwd(), null, getkey(this.getUserid()), "3", false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), 2);
		for(Contact c: contactList.getContactlist()){
			if(c.getUserid().equals(second)){
				assertEquals(c.getStatus(), 0);
			}else if(c.getUserid().equals(third)){
				// U keeps C at status 2 after C's delete while B stays at 0; any other id fails.
				assertEquals(c.getStatus(), 2);
			}else{
				assertTrue(false,"error contactid");
			}
		}
		
		_contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), third,
				third, null, getkey(third), "3", false);
		assertEquals(_contactList.getStatus(), 0);
		// C's own list is empty after C deleted U.
		assertEquals(_contactList.getContactlist().size(), 0);
	}
	/**
	 * A null ticket must be refused with status 2.
	 */
	@Test(description = "")
	public void getContactList_Authentication_Fail_null_ticket()
			throws APIException, IOException {
		ContactList contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(),
				null, null, null, null, "3", false);
		assertEquals(contactList.getStatus(), 2);
	}

	/**
	 * A string that is not a ticket must also give status 2.
	 */
	@Test(description = "")
	public void getContactList_Authentication_Fail_error_ticket()
			throws APIException, IOException {
		ContactList contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(),
				null, null, null, "orz!!", "3", false);
		assertEquals(contactList.getStatus(), 2);
	}

	/**
	 * U invites A, B and C; A accepts, C rejects and B does not reply. Filter "3" returns all
	 * three with statuses 0, 1 and 2, while filters "0", "1" and "2" each return only the one
	 * contact whose status equals the filter value.
	 */
	@Test(description = "")
	public void getContactList_Authentication_contactstatus()
			throws APIException, IOException {
		this.removeallcotact(this.getUserid());
		String first = othercontact.get(0).getUserid();
		String second = othercontact.get(1).getUserid();
		String third = othercontact.get(2).getUserid();
		for(TestUserInfo info:othercontact){
			this.removeallcotact(info.getUserid());
		}
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(), getkey(this.getUserid()), first, "答應吧MAIL", null,
				null, false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(), getkey(this.getUserid()), second,
				"答應吧MAIL", null, null,false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(), getkey(this.getUserid()), third, "答應吧MAIL", null,
				null, false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(), getkey(first), this.getUserid(), "1", null, false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(), getkey(third), this.getUserid(), "0", null, false);
		assertEquals(rc, 0);
		//ALL
		ContactList contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), null, null,
				null, getkey(this.getUserid()), "3", false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), 3);
		for(Contact c :contactList.getContactlist()){
			if(c.getUserid().equals(first)){
				assertEquals(c.getStatus(), 0);
			}else if(c.getUserid().equals(second)){
				assertEquals(c.getStatus(), 1);
			}else if(c.getUserid().equals(third)){
				assertEquals(c.getStatus(), 2);
			}else{
				assertTrue(false,"error contactid");
			}
		}
		//Pending
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), null, null,
				null, getkey(this.getUserid()), "0", false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), 1);
		assertEquals(contactList.getContactlist().get(0).getUserid(), first);
		assertEquals(contactList.getContactlist().get(0).getStatus(), 0);
		//Waiting	
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), null, null,
				null, getkey(this.getUserid()), "1", false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), 1);
		assertEquals(contactList.getContactlist().get(0).getUserid(), second);
		assertEquals(contactList.getContactlist().get(0).getStatus(), 1);
		//Reject
		contactList =ServicePortalApi.getcontactlist(this.getServiceportalUrl(), null, null,
				null, getkey(this.getUserid()), "2", false);
		assertEquals(contactList.getStatus(), 0);
		assertEquals(contactList.getContactlist().size(), 1);
		assertEquals(contactList.getContactlist().get(0).getUserid(), third);
		assertEquals(contactList.getContactlist().get(0).getStatus(), 2);
	}

	/**
	 * Inviting without a ticket must fail with status 2 before the contact id "test" matters.
	 */
	@Test(description = "")
	public void addcontact_Authentication_Fail_null_Ticket()
			throws APIException, IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(), null,
				"test", null, null, null, false);
		assertEquals(rc, 2);
	}

	/**
	 * An invalid ticket string must likewise give status 2.
	 */
	@Test(description = "")
	public void addcontact_Authentication_Fail_error_Ticket()
			throws APIException, IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				"error_Ticket", "test", null, null, null, false);
		assertEquals(rc, 2);
	}

	/**
	 * Service "null" as a string and a null contact id are both accepted with return code 0.
	 */
	@Test(description = "帳號最少3碼、最多16 碼")
	public void addcontact_contactuserid_check_fields()
			throws APIException, IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), this.othercontact.get(0).getUserid(),
				null, null, "null", false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), null, null, null, null, false);
		assertEquals(rc, 0);
	}

	/**
	 * A 17-character id must be refused with 212; together with the 2-character case and the 3 and
	 * 16 character ids below, which get past this check to 249, the accepted length is 3 to 16.
	 */
	@Test(description = "帳號最少3碼、最多16 碼")
	public void addcontact_contactuserid_too_long() throws APIException,
			IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()),
				StringUtil.createFillString(17, "a"), null, null, null, false);
		assertEquals(rc, 212);
	}

	/**
	 * A 2-character id, one below the minimum, must return 212.
	 */
	@Test(description = "帳號最少3碼、最多16 碼")
	public void addcontact_contactuserid_too_short() throws APIException,
			IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()),
				StringUtil.createFillString(2, "a"), null, null, null, false);
		assertEquals(rc, 212);
	}

	/**
	 * Registers a brand-new user from a TW address through Test_Register and expects inviting that
	 * user to return 248; only the new user's id is used, so no ticket for it is needed.
	 */
	@Test(description = "帳號最少3碼、最多16 碼")
	public void addcontact_contactuserid_other_side() throws Exception {
		//Must Use TW to Register
		Test_Register register = new Test_Register();
		register.beforeTest();
		RegisterBean bean =register.getRegisterBean(false);
		assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.TW_IP), 0);
		
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()),bean.getUserid(), null, null, null, false);
		assertEquals(rc, 248);
	}

	/**
	 * Ids of exactly 3 and 16 characters pass the length check but name no existing user, which
	 * must return 249.
	 */
	@Test(description = "")
	public void addcontact_error_contactuserid() throws APIException,
			IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()),
				StringUtil.createFillString(3, "o"), null, null, null, false);
		assertEquals(rc, 249);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()),
				StringUtil.createFillString(16, "o"), null, null, null, false);
		assertEquals(rc, 249);
	}

	/**
	 * Service "3" is accepted when inviting, whereas acceptcontact with service "3" returns 501.
	 */
	@Test(description = "")
	public void addcontact_service_3() throws APIException, IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), this.othercontact.get(0).getUserid(),
				null, null, "3", false);
		assertEquals(rc, 0);
	}

	/**
	 * Inviting oneself returns 0, but afterwards no entry in U's list may end with U's own id.
	 */
	@Test(description = "")
	public void addcontact_self() throws APIException, IOException {
		this.removeallcotact();
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), this.getUserid(), null, null, null,
				false);
		assertEquals(rc, 0);
		ContactList list =ServicePortalApi.getcontactlist(this.getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()), "3",
				false);
		assertEquals(list.getStatus(), 0);
		for (Contact conact : list.getContactlist()) {
			assertTrue(!conact.getUserid().endsWith(this.getUserid()));
		}
	}

	/**
	 * After A accepts, U inviting A again still returns 0 and the status stays at 0 rather than
	 * going back to 1.
	 */
	@Test(description = "")
	public void addcontact_exists_contactuserid_status_0()
			throws APIException, IOException {
		String othercontact = this.othercontact.get(0).getUserid();
		this.removeallcotact(getUserid());
		this.removeallcotact(othercontact);
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);

		int rc1 = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(othercontact), this.getUserid(), "1", null, false);
		assertEquals(rc1, 0);

		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}

	/**
	 * After an accept, both sides invite each other twice more; every call returns 0 and U's entry
	 * for the helper stays at 0, so repeated invites do not change an established link.
	 */
	@Test(description = "")
	public void addcontact_exists_contactuserid_twice() throws APIException,
			IOException {
		String othercontact = this.othercontact.get(0).getUserid();
		this.removeallcotact();
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);

		int rc1 = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(othercontact), this.getUserid(), "1", null, false);
		assertEquals(rc1, 0);

		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(othercontact), this.getUserid(), null, null, null, false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(othercontact), this.getUserid(), null, null, null, false);
		assertEquals(rc, 0);

		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);

		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}

	/**
	 * Re-inviting while the first invitation is still open returns 0 and leaves the status at 1.
	 */
	@Test(description = "")
	public void addcontact_exists_contactuserid_status_1()
			throws APIException, IOException {
		String othercontact = this.othercontact.get(0).getUserid();
		this.removeallcotact();
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);

		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);

		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);
	}
	
	/**
	 * After a reject (status 2), a new invite from U moves the status back to 1.
	 */
	@Test(description = "")
	public void addcontact_exists_contactuserid_status_2()
			throws APIException, IOException {
		String othercontact = this.othercontact.get(0).getUserid();
		this.removeallcotact();
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);
		
		int rc1 = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(othercontact), this.getUserid(), "0", null, false);
		assertEquals(rc1, 0);
		
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 2);

		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), othercontact, null, null, null, false);
		assertEquals(rc, 0);

		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				othercontact, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);
	}

	/**
	 * After the helper accepts, the helper inviting U back returns 0 and both sides stay at 0.
	 */
	@Test(description = "")
	public void addcontact_to_each_other_status_0() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);

		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, null, null, null, false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);

		int rc1 = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), "1", null, false);
		assertEquals(rc1, 0);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);

		rc1 = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), null, null, null, false);
		assertEquals(rc1, 0);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
		
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				otherid, null, null, getkey(otherid),
				this.getUserid(), false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}
	
	/**
	 * Mutual invites with no accept call are enough to put both sides at status 0.
	 */
	@Test(description = "")
	public void addcontact_to_each_other_status_1() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);

		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, null, null, null, false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);
		int rc1 = -1;
		rc1 = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), null, null, null, false);
		assertEquals(rc1, 0);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
		
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				otherid, null, null, getkey(otherid),
				this.getUserid(), false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}
	/**
	 * After the helper rejects U (status 2), the helper inviting U back brings both sides to 0.
	 */
	@Test(description = "")
	public void addcontact_to_each_other_status_2() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);

		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, null, null, null, false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 1);
		int rc1 = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), "0", null, false);
		assertEquals(rc1, 0);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 2);
		
		rc1 = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), null, null, null, false);
		assertEquals(rc1, 0);
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
		
		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				otherid, null, null, getkey(otherid),
				this.getUserid(), false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}
	/**
	 * Registers a new user from an LA address and invites it with a message and the language
	 * zh_CN; the call must return 0.
	 */
	@Test(description = "")
	public void addcontact_with_message_lang() throws Exception {
		Test_Register register = new Test_Register();
		register.beforeTest();
		RegisterBean bean =register.getRegisterBean(false);
		assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.LA_IP), 0);

		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), bean.getUserid(), "答應吧", "zh_CN", null, false);
		assertEquals(rc, 0);
	}
	/**
	 * An unknown language code "orz" does not make the invite fail; it still returns 0.
	 */
	@Test(description = "")
	public void addcontact_with_message_error_lang() throws Exception {
		Test_Register register = new Test_Register();
		register.beforeTest();
		RegisterBean bean =register.getRegisterBean(false);
		assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.LA_IP), 0);
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), bean.getUserid(), "答應吧orz", "orz", null, false);
		assertEquals(rc, 0);
	}
	/**
	 * The invitee is the configured email address rather than a user id, with the default
	 * language.
	 */
	@Test(description = "")
	public void addcontact_with_email_message() throws APIException,
			IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), mail, "答應吧MAIL", null, null, false);
		assertEquals(rc, 0);
	}

	/**
	 * Email invite with the unknown language code "orz" still returns 0.
	 */
	@Test(description = "")
	public void addcontact_with_email_message_error_lang() throws APIException, IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), mail, "答應吧MAILorz", "orz", null, false);
		assertEquals(rc, 0);
	}
	/**
	 * Email invite with language zh_CN returns 0.
	 */
	@Test(description = "")
	public void addcontact_with_email_message_lang() throws APIException,
			IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), mail, "答應吧MAILzh_CN", "zh_CN", null, false);
		assertEquals(rc, 0);
	}
	/**
	 * Accepting without a ticket must return 2.
	 */
	@Test(description = "")
	public void acceptcontact_Authentication_Fail_null_Ticket()
			throws APIException, IOException {
		int rc = ServicePortalApi.acceptcontact(getServiceportalUrl(), null,
				this.getUserid(), null, null, false);
		assertEquals(rc, 2);
	}

	/**
	 * Accepting with an invalid ticket string must return 2.
	 */
	@Test(description = "")
	public void acceptcontact_Authentication_Fail_error_Ticket()
			throws APIException, IOException {
		int rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				"orz!!", this.getUserid(), null, null, false);
		assertEquals(rc, 2);
	}

	/**
	 * The helper invites U, then U accepts with service "null" as a string, with a null inviter
	 * and with a null accept flag; all three return 0.
	 */
	@Test(description = "")
	public void acceptcontact_check_fields() throws APIException, IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), null, null, null, false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "1", "null", false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), null, "1", null, false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, null, null, false);
		assertEquals(rc, 0);
	}

	/**
	 * Service "3" is refused for accept with 501, with no invitation set up first.
	 */
	@Test(description = "")
	public void acceptcontact_with_service_3() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		int rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "1", "3", false);
		assertEquals(rc, 501);
	}

	/**
	 * An inviter id that matches no user returns 249.
	 */
	@Test(description = "")
	public void acceptcontact_with_error_inviter() throws APIException,
			IOException {
		int rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), "orz!!", "1", null, false);
		assertEquals(rc, 249);
	}

	/**
	 * With both lists cleared there is no invitation to answer, which returns 501.
	 */
	@Test(description = "")
	public void acceptcontact_with_not_inviter() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		int rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "1", null, false);
		assertEquals(rc, 501);
	}

	/**
	 * An accept flag of "A" behaves as an accept: U's entry for the helper is found at status 0.
	 */
	@Test(description = "")
	public void acceptcontact_with_isaccepted_A() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), "答應吧MAIL", null, null,
				false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "A", null, false);
		assertEquals(rc, 0);

		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				null, null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getUserid(), otherid);
		assertEquals(contact.getStatus(), 0);
	}

	/**
	 * Accepting with "1" puts both sides at status 0.
	 */
	@Test(description = "")
	public void acceptcontact_with_isaccepted_1() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), "答應吧MAIL", null, null,
				false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "1", null, false);
		assertEquals(rc, 0);

		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				null, null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);

		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				null, null, null, getkey(otherid),
				this.getUserid(), false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}

	/**
	 * Rejecting with "0" leaves no entry on U's side (getcontact is null) while the inviter keeps
	 * U at status 2.
	 */
	@Test(description = "")
	public void acceptcontact_with_isaccepted_0() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), "答應吧MAIL", null, null,
				false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "0", null, false);
		assertEquals(rc, 0);

		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNull(contact);

		contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				otherid, null, null, getkey(otherid),
				this.getUserid(), false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 2);
	}

	/**
	 * Deleting without a ticket returns 2 even with an empty contact id.
	 */
	@Test(description = "")
	public void deletecontact_Authentication_Fail_null_Ticket()
			throws APIException, IOException {
		int rc = ServicePortalApi.deletecontact(getServiceportalUrl(), null,
				"", null, false);
		assertEquals(rc, 2);
	}

	/**
	 * Deleting with an invalid ticket returns 2.
	 */
	@Test(description = "")
	public void deletecontact_Authentication_Fail_error_Ticket()
			throws APIException, IOException {
		int rc = ServicePortalApi.deletecontact(getServiceportalUrl(),
				"orz!!", "", null, false);
		assertEquals(rc, 2);
	}

	/**
	 * After mutual invites, a delete with service "null" as a string still removes the contact
	 * (getcontact is null), and a delete with a null contact id returns 0.
	 */
	@Test(description = "")
	public void deletecontact_check_fields() throws APIException, IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), "答應吧MAIL", null, null,false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "答應吧MAIL", null, null,
				false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.deletecontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, "null",false);
		assertEquals(rc, 0);

		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNull(contact);
		
		rc = ServicePortalApi.deletecontact(getServiceportalUrl(),
				getkey(this.getUserid()), null, null,false);
		assertEquals(rc, 0);
	}

	/**
	 * The other user invites userid first and userid invites back second; both calls must return
	 * 0, and this pair of mutual invites is what leaves both sides at status 0.
	 */
	private void add_Each_other(String userid, String otherid)
			throws APIException, IOException {
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid), userid, "答應吧MAIL", null, null,false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(userid), otherid, "答應吧MAIL", null, null,false);
		assertEquals(rc, 0);
	}

	/**
	 * Deleting U's own id with service "A" returns 0 and leaves the link to the helper at status
	 * 0.
	 */
	@Test(description = "")
	public void deletecontact_with_service_A() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		this.add_Each_other(this.getUserid(), otherid);
		int rc = ServicePortalApi.deletecontact(getServiceportalUrl(),
				getkey(this.getUserid()), this.getUserid(), "A",false);
		assertEquals(rc, 0);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}

	/**
	 * A malformed id "~orz!!" returns 249 and the existing link stays at 0.
	 */
	@Test(description = "")
	public void deletecontact_with_error_eorrcontactuserid()
			throws APIException, IOException {
		String otherid = this.othercontact.get(1).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		this.add_Each_other(this.getUserid(), otherid);
		int rc = ServicePortalApi.deletecontact(getServiceportalUrl(),
				getkey(this.getUserid()), "~orz!!", null,false);
		assertEquals(rc, 249);
		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}

	/**
	 * Deleting a user who is not among U's contacts returns 0 and leaves the real contact
	 * untouched at 0.
	 */
	@Test(description = "")
	public void deletecontact_with_not_contact_userid() throws APIException,
			IOException {
		String otherid = this.othercontact.get(1).getUserid();
		String noinvited = this.othercontact.get(0).getUserid();
		this.removeallcotact(this.getUserid());
		this.removeallcotact(otherid);
		this.add_Each_other(this.getUserid(), otherid);
		int rc = ServicePortalApi.deletecontact(getServiceportalUrl(),
				getkey(this.getUserid()), noinvited, null,false);
		assertEquals(rc, 0);

		Contact contact = ServicePortalApi.getcontact(getServiceportalUrl(),
				this.getUserid(), null, null, getkey(this.getUserid()),
				otherid, false);
		assertNotNull(contact);
		assertEquals(contact.getStatus(), 0);
	}

	/**
	 * Without a ticket the status is 2 and the returned list is empty but not null.
	 */
	@Test(description = "")
	public void listwaitingcontact_Authentication_Fail_null_Ticket()
			throws APIException, IOException {
		ResultBean result = new ResultBean();
		List<String> list = ServicePortalApi.listwaitingcontact(
				getServiceportalUrl(), null, null, false, result);
		// list.size() is read directly, so a null list here would throw instead of failing the
		// assertion.
		assertEquals(list.size(), 0);
		assertEquals(result.getStatus(), 2);
	}

	/**
	 * With an invalid ticket the status is 2 and the list is empty.
	 */
	@Test(description = "")
	public void listwaitingcontact_Authentication_Fail_error_Ticket()
			throws APIException, IOException {
		ResultBean result = new ResultBean();
		List<String> list = ServicePortalApi.listwaitingcontact(
				getServiceportalUrl(), null, "orz!", false, result);
		assertEquals(result.getStatus(), 2);
		assertEquals(list.size(), 0);
	}

	/**
	 * Sets up invites U to A, B to A, U to B and B to U, using helper A as otherid and B as
	 * otherid1. A then has two open invitations, from U and B; after A accepts U one is left, and
	 * after A rejects B none remain.
	 */
	@Test(description = "")
	public void listwaitingcontact() throws APIException, IOException {
		String otherid = this.othercontact.get(0).getUserid();
		String otherid1 = this.othercontact.get(1).getUserid();
		this.removeallcotact();
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid, null, null, null,false);
		assertEquals(rc, 0);
		// The ticket is B's, so B is the inviter and A the invitee here.
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid1), otherid, null, null, null,false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(this.getUserid()), otherid1, null, null, null,false);
		assertEquals(rc, 0);
		rc = ServicePortalApi.addcontact(getServiceportalUrl(),
				getkey(otherid1), this.getUserid(), null, null, null,false);
		assertEquals(rc, 0);
		ResultBean result = new ResultBean();
		List<String> list = ServicePortalApi.listwaitingcontact(
				getServiceportalUrl(), null, getkey(otherid1), false, result);
		assertEquals(result.getStatus(), 0);
		// B and U invited each other, so nothing is waiting for B, even though U's invite to B was
		// sent.
		assertEquals(list.size(), 0);

		result = new ResultBean();
		list = ServicePortalApi.listwaitingcontact(
				getServiceportalUrl(), null, getkey(this.getUserid()), false,
				result);
		assertEquals(result.getStatus(), 0);
		// U has no pending invitation either, because B's invite to U matched U's earlier invite
		// to B.
		assertEquals(list.size(), 0);

		result = new ResultBean();
		list = ServicePortalApi.listwaitingcontact(getServiceportalUrl(),
				null, getkey(otherid), false, result);
		assertEquals(result.getStatus(), 0);
		assertNotNull(list);
		// A has exactly the two open invitations, from U and from B.
		assertEquals(list.size(), 2);
		assertTrue(list.contains(this.getUserid())
				&& list.contains(otherid1));

		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(otherid), this.getUserid(), "1", null,false);
		assertEquals(rc, 0);

		result = new ResultBean();
		list = ServicePortalApi.listwaitingcontact(getServiceportalUrl(),
				null, getkey(otherid), false, result);
		assertEquals(result.getStatus(), 0);
		assertNotNull(list);
		// Accepting U's invitation removes it from A's waiting list, leaving only B's.
		assertEquals(list.size(), 1);
		assertTrue(list.contains(otherid1));

		rc = ServicePortalApi.acceptcontact(getServiceportalUrl(),
				getkey(otherid), otherid1, "0", null,false);
		assertEquals(rc, 0);

		result = new ResultBean();
		list = ServicePortalApi.listwaitingcontact(getServiceportalUrl(),
				null, getkey(otherid), false, result);
		assertEquals(result.getStatus(), 0);
		// Rejecting B's invitation removes the last entry, so the list is empty but still
		// non-null.
		assertEquals(list.size(), 0);
	}
}
