/*
 * Runs the info relay's group-sharing endpoints end to end as TestNG tests. Each test makes its
 * own folders or files through FileRelayApi and WebRelayApi and shares them with
 * InfoRelayApi.setACL or setAdvancedShareCode. It then reads the state back through getACL,
 * getAdvancedShareCode, getinfobysharecode, the listacls family, getEntryinfo, folderBrowse and
 * password checks, asserting fields and numeric statuses. Users, tokens, privilege constants and
 * helpers come from Test_ACLBase and are shared by all tests. The class set-up runs first, and
 * calls with the "circle" client set also need a cookie carrying a sid and an authorization
 * header.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.inforelay.base.Test_ACLBase;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.utils.crypto.CryptoException;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.JDOMException;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Test_ACLBase supplies getTokenPack (the acting user's token, id and relay addresses), the other
 * users behind getOtherTestUserBean1, getOtherTokenList and userlist, the privilege constants such
 * as ACL_ALL, the TRUE_Number_Str and FALSE_Number_Str flag values, and clear, reject, compareHour
 * and the service gateway URL; the tests below rely on these inherited members throughout.
 */
@TestDescription(testname="GroupSharing")
@TestCaseType(name="filemove",service="filerelay",testdatatype=TestDataType.TestUser)
public class Test_GroupSharingACL extends Test_ACLBase{

	private static final long serialVersionUID = -5773101453416993497L;
	/**
	 * TestNG runs this once before any test method of the class, doing the inherited user set-up
	 * before clear. Many tests below leave their shared folders in place, so the two tests that
	 * assert exact list sizes call beforeMethod_GroupSharingACL before counting.
	 */
	@BeforeClass
	public void beforeClassGroupSharing() throws APIException, IOException, ParseException{
		initNormalUserForGroupSharing();
		clear();
	}
	
	/**
	 * Shares a folder with the acting user and one other user, both with full control, a password
	 * and a two-hour lifetime. It checks that the setACL response and a later getACL agree on the
	 * share code, password, group awareness, missing quota, nonmember privilege 0 and ACL entries.
	 * It then checks the password, sets two quotas in turn and finally uses the clear flags to
	 * drop the quota and the password.
	 */
	@Test
	public void test_acl_getACL() throws APIException, IOException, ParseException{
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		// The shared folder is made one level below a fresh folder under "0", so it has a parent
		// of its own; the same two-level layout recurs in several tests below.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		String pwd = "aaAA";
		// Argument positions, as the assertions in this file show: token, user id, entry type ("1"
		// folder, "0" file), entry id, password, duration in hours, group-aware flag, a flag that
		// ends the sharing when "1", folder quota, ACL list, nonmember privilege, three flags that
		// drop the password, the expiry and the quota when "1", client set, cookie, authorization
		// header and a final boolean. A null password, duration or quota keeps the stored value
		// (see test_acl_setACL_clear).
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertNull(resultinfo.get("folderquota"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		Assert.assertEquals(resultinfo.get("nonmemberprivilege"),String.valueOf(0));
		// getObject returns an untyped value, so the ACL list is cast unchecked; if the response
		// held another type the cast would throw ClassCastException here and fail the test. The
		// size check against userids (2 here) catches entries the server added or dropped.
		ArrayList<ACL> list = (ArrayList<ACL>)resultinfo.getObject("acl");
		Assert.assertEquals(list.size(), userids.size());
		ResultBean getacl = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertNotNull(getacl.get("sharecode"));
		Assert.assertNull(resultinfo.get("folderquota"));
		Assert.assertEquals(getacl.get("ispasswordneeded"),"1");
		Assert.assertEquals(getacl.get("isgroupaware"),"1");
		Assert.assertNotNull(getacl.getObject("acl"));
		Assert.assertNotNull(getacl.get("expiredtime"));
		Assert.assertEquals(getacl.get("nonmemberprivilege"),String.valueOf(0));
		ArrayList<ACL> list2 = (ArrayList<ACL>)getacl.getObject("acl");
		Assert.assertEquals(list2.size(), userids.size());
		Assert.assertEquals(getacl.get("sharecode"),resultinfo.get("sharecode"));
		// List.contains compares with ACL.equals, so each returned entry must equal one sent in
		// userids; together with the equal sizes asserted above, this shows both lists hold the
		// same entries unless one of them repeats.
		for(ACL userid:list){
			Assert.assertTrue(userids.contains(userid));
		}
		for(ACL userid:list2){
			Assert.assertTrue(userids.contains(userid));
		}
		// The file relay's own view of the folder must match the share: once setACL has succeeded,
		// getEntryinfo reports it public and group-aware, "1" for both.
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(),"1");
		//check password
		int rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pwd);
		// comparepassword returns a bare status: 0 for the password given to setACL, while the
		// same call with "aaa" appended returns 229, so the stored password is compared exactly
		// and not by prefix.
		Assert.assertEquals(rc, 0);
		// checkpassword finds the share by the share code from getACL rather than by entry id, and
		// its ifpassword field reports whether a password is set; it reads "0" at the end of this
		// test, after the clear flags are sent.
		ResultBean bean =FileRelayApi.checkpassword(getTokenPack(),getTokenPack().getUserid(),getacl.get("sharecode"));
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");
		rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pwd + "aaa");
		Assert.assertEquals(rc, 229);
		//set a folder quota
		String quota = "12345";
		// Repeating setACL with quota 12345 on the already shared folder succeeds and echoes the
		// quota as the same string; getACL then returns the identical value, so the quota is
		// stored and not only echoed.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,quota,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("folderquota"),quota);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		Assert.assertEquals(resultinfo.get("nonmemberprivilege"),String.valueOf(0));
		getacl = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("folderquota"),getacl.get("folderquota"));
		
		// A second quota, 1234567, replaces the first: both the setACL response and getACL show
		// the new string, not 12345.
		quota = "1234567";
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,quota,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.get("folderquota"),quota);
		getacl = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("folderquota"),getacl.get("folderquota"));
		
		// if the folderquota is null,ok
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,"1",null,null,null,false);
		Assert.assertNull(resultinfo.get("folderquota"));
		
		// All three clear flags are "1" while pwd is still passed: the quota stays absent and
		// checkpassword on the new share code reports ifpassword "0", so the drop-password flag
		// wins over the supplied password.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,"1","1","1",null,null,null,false);
		Assert.assertNull(resultinfo.get("folderquota"));
		bean =FileRelayApi.checkpassword(getTokenPack(),getTokenPack().getUserid(),resultinfo.get("sharecode"));
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "0");
		
	}
	/**
	 * Checks that a member listed in the ACL sees the same share as the owner, cannot change it,
	 * and loses access once the owner ends the sharing.
	 */
	@Test
	public void test_acl_getACL_other() throws APIException, IOException, ParseException{
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		String pwd = "aaAA";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertNull(resultinfo.get("folderquota"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		Assert.assertEquals(resultinfo.get("nonmemberprivilege"),String.valueOf(0));
		ArrayList<ACL> list = (ArrayList<ACL>)resultinfo.getObject("acl");
		Assert.assertEquals(list.size(), userids.size());
		ResultBean getacl = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertNotNull(getacl.get("sharecode"));
		Assert.assertNull(resultinfo.get("folderquota"));
		Assert.assertEquals(getacl.get("ispasswordneeded"),"1");
		Assert.assertEquals(getacl.get("isgroupaware"),"1");
		Assert.assertNotNull(getacl.getObject("acl"));
		Assert.assertNotNull(getacl.get("expiredtime"));
		ArrayList<ACL> list2 = (ArrayList<ACL>)getacl.getObject("acl");
		Assert.assertEquals(list2.size(), userids.size());
		Assert.assertEquals(getacl.get("sharecode"),resultinfo.get("sharecode"));
		for(ACL userid:list){
			Assert.assertTrue(userids.contains(userid));
		}
		for(ACL userid:list2){
			Assert.assertTrue(userids.contains(userid));
		}
		//getAcl other sharing group
		Token token = getToken(beanA);
		// beanA reads the ACL with its own token; status 0 and the same share code, folder quota
		// and expiry as the owner's getACL show that both reads return the same share.
		ResultBean getACL_other = InfoRelayApi.getACL(token,beanA.getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(getACL_other.getStatus(), 0);	
		Assert.assertEquals(getACL_other.get("sharecode"),getacl.get("sharecode"));

		Assert.assertEquals(getACL_other.get("folderquota"),getacl.get("folderquota"));
		Assert.assertEquals(getACL_other.get("ispasswordneeded"),"1");
		Assert.assertEquals(getACL_other.get("isgroupaware"),"1");
		Assert.assertNotNull(getACL_other.getObject("acl"));
		Assert.assertEquals(getACL_other.get("expiredtime"),getacl.get("expiredtime"));
		ArrayList<ACL> list_other = (ArrayList<ACL>)getACL_other.getObject("acl");
		Assert.assertEquals(list_other.size(), userids.size());
		for(ACL userid:list_other){
			Assert.assertTrue(userids.contains(userid));
		}
		//other member cannot setACL
		resultinfo = InfoRelayApi.setACL(token,beanA.getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		// beanA holds full control in the ACL, yet setACL from its token gets status 218: full
		// control as a member does not allow resetting the sharing.
		Assert.assertEquals(resultinfo.getStatus(), 218);
		//clear the sharing, other user(beanA) is no longer in the sharing group
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1","1",null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		getACL_other = InfoRelayApi.getACL(token,beanA.getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(getACL_other.getStatus(), 218);
	}
	/**
	 * Covers getACL failures: a bad token, entries never shared, and shared entries after they are
	 * removed. A folder and a file give different statuses, 218 and 219.
	 */
	@Test
	public void test_acl_getACL_error() throws APIException, IOException, ParseException{
		// A token built by hand with the text "eee" but the real info relay address reaches the
		// server and is refused with status 2. The second call drops the entry id and still gets
		// 2, so the token outcome does not depend on the entry parameters.
		Token token_error = new Token();
		token_error.setToken("eee");
		token_error.setInforelay(getTokenPack().getInforelay());
		ResultBean resultinfo = InfoRelayApi.getACL(token_error,getTokenPack().getUserid(),"1","1",null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 2);
		resultinfo = InfoRelayApi.getACL(token_error,getTokenPack().getUserid(),"1",null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 2);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());		
		// A file is uploaded into the new folder so the rest of the test can compare the folder
		// ("1") and file ("0") entry types side by side.
		Finishbinaryupload  finishbinaryupload_under_folderid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), folderid, 
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L),8192);
		// Neither entry has been shared yet: getACL gives 218 for the folder and 219 for the file,
		// the same statuses the end of this test expects again after removal.
		resultinfo = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 218);
		resultinfo = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload_under_folderid.getFileid(),null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 219);
		//share the folder and the file
		int addhour = 2;String pwd = "aaAA";
		List<ACL> list = new ArrayList<ACL>();
		list.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		ResultBean setinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,list,null,null,null,null,null,null,null,false);
		Assert.assertEquals(setinfo.getStatus(), 0);
		Assert.assertNotNull(setinfo.get("sharecode"));
		
		// The file is shared with a password and an expiry but with a null group-aware flag and no
		// ACL; test_acl_setACL_error shows that a file share with the flag "1" is refused with
		// 225.
		setinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload_under_folderid.getFileid(),pwd,String.valueOf(addhour),null,null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(setinfo.getStatus(), 0);
		Assert.assertNotNull(setinfo.get("sharecode"));
		
		
		resultinfo = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		resultinfo = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload_under_folderid.getFileid(),null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		
		// Both entries are removed with the boolean true, and the pending tree-size and quota tool
		// runs before the reads below. Those reads then expect the statuses of never-shared
		// entries, 218 and 219.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), finishbinaryupload_under_folderid.getFileid(), true);
		
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		resultinfo = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 218);
		resultinfo = InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload_under_folderid.getFileid(),null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 219);
	}
	/**
	 * Checks the "circle" client set on setACL: it needs a cookie and an authorization header, it
	 * stays on the share when later calls omit it, and an unknown client set name is refused.
	 */
	@Test
	public void test_acl_circle_setACL() throws Exception{
		// The acting user must already have a personal system folder named CircleFolder; if
		// folderid is missing the test stops here before any sharing.
		ResultBean resultBean = InfoRelayApi.getpersonalsystemfolder(getTokenPack(), getTokenPack().getUserid(), "CircleFolder");
		Assert.assertNotNull(resultBean.get("folderid"));
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		String pwd = "aaAA";
		// Same share as in the other tests, but with client set "circle" and no cookie or
		// authorization header; the call is refused with status 5.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,"circle",null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 5);
		// A cookie with only the sid set, plus an authorization header from
		// AuthHeader.getAuthHeader, is enough for the circle call to return 0 and echo clientset
		// "circle".
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,"circle",cookie,authorization,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		Assert.assertEquals(resultinfo.get("clientset"),"circle");
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		
		// No client set, cookie or header this time, yet the call succeeds and still reports
		// clientset "circle": once set, the client set stays on the share when later calls omit
		// it.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		Assert.assertEquals(resultinfo.get("clientset"),"circle");
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		
		
		// An unrecognised client set name, "circlea", is refused with 244 even with the cookie and
		// header that made "circle" work.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,"circlea",cookie,authorization,false);
		Assert.assertEquals(resultinfo.getStatus(),244);
		
		// The eighth argument "1" ends the sharing, so the circle share made in this test does not
		// stay on the folder afterwards.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1","1",null,userids,null,null,null,null,null,null,null,false);
	}
	/**
	 * Checks reading a circle share. Before sharing the read fails. After a circle share, a plain
	 * getACL is refused, and so is "circle" without cookie and header. With both, the owner and
	 * the member beanA can read it.
	 */
	@Test
	public void test_acl_circle_getACL() throws Exception{
		String pwd = "aaAA";
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		ResultBean getacl = null;
		
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		// beanA's token comes from the service gateway rather than from getToken, using beanA's id
		// and getHashpwd value plus the same sid and key strings used for the cookie and the
		// header.
		Token tokenA = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(getServicegatewayUrl(),beanA.getUserid(), 
				beanA.getHashpwd(), String.valueOf(10014L), "PROGKEY_PLACEHOLDER");
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());
		// Even with the circle credentials, reading the ACL of a folder that is not shared yet
		// gives 218.
		getacl =  InfoRelayApi.getACL(tokenA,tokenA.getUserid(),"1", folderid,"circle",cookie,authorization,false);
		Assert.assertEquals(getacl.getStatus(), 218);
		
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,"circle",cookie,authorization,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("clientset"),"circle");
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		// After the circle share, a getACL without a client set gets 244, the status an unknown
		// client set got in test_acl_circle_setACL.
		getacl =  InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1", folderid,null,null,null,false);
		Assert.assertEquals(getacl.getStatus(), 244);
		// With "circle" but null cookie and header, the read gets 5, as setACL did in the same
		// case.
		getacl =  InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1", folderid,"circle",null,null,false);
		Assert.assertEquals(getacl.getStatus(), 5);
		
		authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		// With "circle", the cookie and a newly built authorization header, the owner reads the
		// share and clientset comes back "circle".
		getacl =  InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1", folderid,"circle",cookie,authorization,false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertNotNull(getacl.get("sharecode"));
		Assert.assertNull(resultinfo.get("folderquota"));
		Assert.assertEquals(getacl.get("ispasswordneeded"),"1");
		Assert.assertEquals(getacl.get("isgroupaware"),"1");
		Assert.assertNotNull(getacl.getObject("acl"));
		Assert.assertNotNull(getacl.get("expiredtime"));
		Assert.assertEquals(getacl.get("clientset"),"circle");

		//userA get
		getacl =  InfoRelayApi.getACL(tokenA,tokenA.getUserid(),"1", folderid,"circle",cookie,authorization,false);
		// beanA, listed in the ACL, reads the same circle share with its gateway token, the same
		// cookie and the same header, and sees the same flags.
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertNotNull(getacl.get("sharecode"));
		Assert.assertNull(resultinfo.get("folderquota"));
		Assert.assertEquals(getacl.get("ispasswordneeded"),"1");
		Assert.assertEquals(getacl.get("isgroupaware"),"1");
		Assert.assertNotNull(getacl.getObject("acl"));
		Assert.assertNotNull(getacl.get("expiredtime"));
		Assert.assertEquals(getacl.get("clientset"),"circle");
	}
	/**
	 * Checks listacltoothers and listaclfromothers with several users. It tests which of the
	 * acting user's shares are listed as given to others and which shares by others are listed as
	 * received. It also tests how the circle client set and removed folders change those lists.
	 */
	@Test
	public void test_acl_circle_check_relation_multi_users() throws APIException, IOException, ParseException{
		// Leftover shares from earlier tests would change the exact list sizes asserted below, so
		// clear and reject run first.
		beforeMethod_GroupSharingACL();
		ArrayList<String> checkid = new ArrayList<String>();
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String name = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		RegisterBean user0 = userlist.get(0);
		RegisterBean user1 = userlist.get(1);
		userids.add(ACLBeanUtil.getFullControl(user0.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(user1.getUserid()));
		String pwd = "aaAA";
		String folderid = null;
		ResultBean resultinfo = null;
		
		// Makes three nested folders with the same name, each shared with beanA, user0 and user1.
		// F0 goes under the fresh root, F1 inside F0 and F2 inside F1, because root moves to each
		// new folder. Their ids go into checkid, the expected result of listacltoothers.
		for(int i=0;i<3;i++){
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
			root = folderid;
			resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
					null,null,null,null,null,null,false);
			Assert.assertEquals(resultinfo.getStatus(),0);
			checkid.add(folderid);
		}
		String foldername_circle = null;
		// The circle folder sits inside F2, and its generated name is captured by the assignment
		// inside the argument list, for comparing with the circle listing below.
		String folderid_circle = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, foldername_circle = FileRelayUtil.createTestFolderName());
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		ResultBean resultinfo_circle = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid_circle,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,"circle",cookie,authorization,false);
		Assert.assertEquals(resultinfo_circle.getStatus(),0);
		Assert.assertEquals(resultinfo_circle.get("clientset"),"circle");
		Assert.assertNotNull(resultinfo_circle.get("sharecode"));
		Assert.assertEquals(resultinfo_circle.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo_circle.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo_circle.getObject("acl"));
		Assert.assertNotNull(resultinfo_circle.get("expiredtime"));
		
		// F3 is made inside F2 beside the circle folder, and F4 inside F3, both shared without a
		// client set. Removing F3 takes F4 with it, so neither is expected in the listing that
		// follows the pending tool.
		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
		root = folderid;
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Expected: F0, F1 and F2 only, three entries. The circle folder is left out of this plain
		// listing, and the removed F3 and F4 are gone.
		ResultBeanList<Groupawareentry> toother = InfoRelayApi.listacltoothers(getTokenPack(),getTokenPack().getUserid(),null,null,null,false);
		Assert.assertEquals(toother.getStatus(),0);
		Assert.assertEquals(toother.getResultList().size(),checkid.size());
		Groupawareentry row = null;
		// checkid.remove returns false for an id not in the list or already matched, so this loop,
		// with the size check, proves the listing holds F0, F1 and F2 once each; every row must
		// also carry the shared name, the folder flag and nonmember privilege 0.
		for(int i=0;i<toother.getResultList().size();i++){
			row = toother.getResultList().get(i);
			Assert.assertEquals(row.getRawentryname(),name);
			Assert.assertEquals(row.getIsfolder(),"1");
			Assert.assertEquals(row.getNonmemberprivilege(),String.valueOf(0));
			Assert.assertTrue(checkid.remove(row.getEntryid()));
		}
		
		authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		// The circle listing returns the circle folder alone, matched by its id and by the name
		// captured when it was made.
		ResultBeanList<Groupawareentry> toother_circle = InfoRelayApi.listacltoothers(getTokenPack(),getTokenPack().getUserid(),"circle",cookie,authorization,false);
		Assert.assertEquals(toother_circle.getStatus(),0);
		Assert.assertEquals(toother_circle.getResultList().size(),1);
		row = toother_circle.getResultList().get(0);
		Assert.assertEquals(row.getRawentryname(),foldername_circle);
		Assert.assertEquals(row.getIsfolder(),"1");
		Assert.assertEquals(row.getEntryid(),folderid_circle);
		
		// The acting user is added to the ACL, so the shares the other users make next are given
		// to the acting user and can appear in listaclfromothers.
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		Token token = getToken(beanA);
		Token token0 = getToken(user0);
		Token token1 = getToken(user1);
		
		// beanA's folder, named name plus "circle", is shared as a circle share; the checks below
		// expect it only in the circle listing of received shares.
		String share_circle = FileRelayApi.folderCreate(token, beanA.getUserid(),"0", name+"circle");
		authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		resultinfo_circle = InfoRelayApi.setACL(token,beanA.getUserid(),"1",share_circle,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,"circle",cookie,authorization,false);
		Assert.assertEquals(resultinfo_circle.getStatus(),0);
		Assert.assertEquals(resultinfo_circle.get("clientset"),"circle");
		Assert.assertNotNull(resultinfo_circle.get("sharecode"));
		Assert.assertEquals(resultinfo_circle.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo_circle.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo_circle.getObject("acl"));
		Assert.assertNotNull(resultinfo_circle.get("expiredtime"));
		
		// Maps each plain share's folder id to its owner, so each row of listaclfromothers can be
		// checked against the user who made it.
		HashMap<String,String> id_userid_map = new HashMap<String, String>();
		
		String share = FileRelayApi.folderCreate(token, beanA.getUserid(),"0", name);
		id_userid_map.put(share, beanA.getUserid());
		resultinfo = InfoRelayApi.setACL(token,beanA.getUserid(),"1",share,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		String share0 = FileRelayApi.folderCreate(token0, user0.getUserid(),"0", name);
		id_userid_map.put(share0, user0.getUserid());
		resultinfo = InfoRelayApi.setACL(token0,user0.getUserid(),"1",share0,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		String share1 = FileRelayApi.folderCreate(token1, user1.getUserid(),"0", name);
		id_userid_map.put(share1, user1.getUserid());
		// user1 shares without a password (fifth argument null), so its row is expected with
		// ispasswordaccess "0" while the other two rows show "1".
		resultinfo = InfoRelayApi.setACL(token1,user1.getUserid(),"1",share1,null,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		
		// user1 also makes two nested shared folders under the "-5" folder id and removes the
		// outer one; these removed shares must not appear in the received list.
		folderid = FileRelayApi.folderCreate(token1, user1.getUserid(),"-5", name);
		root = folderid;
		resultinfo = InfoRelayApi.setACL(token1,user1.getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		folderid = FileRelayApi.folderCreate(token1, user1.getUserid(),root, name);
		resultinfo = InfoRelayApi.setACL(token1,user1.getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,
				null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		FileRelayApi.folderRemove(token1, root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		// Expects three received shares, one each from beanA, user0 and user1, all folders named
		// name; beanA's circle share is not in this plain listing.
		ResultBeanList<Groupawareentry> fromother = InfoRelayApi.listaclfromothers(getTokenPack(), getTokenPack().getUserid(),null,null,null,false);
		Assert.assertEquals(fromother.getStatus(),0);
		Assert.assertEquals(fromother.getResultList().size(),3);
		for(Groupawareentry rowfromother:fromother.getResultList()){
			Assert.assertEquals(rowfromother.getIsfolder(),"1");
			Assert.assertEquals(rowfromother.getRawentryname(),name);
			Assert.assertEquals(rowfromother.getUserid(),id_userid_map.get(rowfromother.getEntryid()));
			// Worked case: for share1 the expected ispasswordaccess is "0" because it had no
			// password; for share and share0 it is "1".
			Assert.assertEquals(rowfromother.getIspasswordaccess(),rowfromother.getEntryid().equals(share1)?"0":"1");
		}
		authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		// The circle listing of received shares returns only beanA's circle folder, matched by id
		// and by its name plus "circle".
		fromother = InfoRelayApi.listaclfromothers(getTokenPack(), getTokenPack().getUserid(),"circle",cookie,authorization,false);
		Assert.assertEquals(fromother.getResultList().size(),1);
		row = fromother.getResultList().get(0);
		Assert.assertEquals(row.getRawentryname(),name+"circle");
		Assert.assertEquals(row.getIsfolder(),"1");
		Assert.assertEquals(row.getEntryid(),share_circle);
	}
	/**
	 * Shares a folder with full control for two users and checks the response, the entry flags,
	 * the password, the parent listing and the expiry. It then removes group awareness and the
	 * share's extras.
	 */
	@Test
	public void test_acl_setACL() throws APIException, IOException, ParseException{
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());
		
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		String pwd = "aaAA";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		ArrayList<ACL> list = (ArrayList<ACL>)resultinfo.getObject("acl");
		Assert.assertEquals(list.size(), userids.size());
		for(ACL userid:list){
			Assert.assertTrue(userids.contains(userid));
		}
		// getEntryinfo confirms the share on the entry itself: public and group-aware are both
		// "1".
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(),"1");
		
		//check password
		int rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pwd);
		Assert.assertEquals(rc, 0);
		rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pwd + "aaa");
		Assert.assertEquals(rc, 229);
		
		//check the folder when browsing its parent
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root);
		// Browsing the parent returns exactly one child, the folder just shared, with the same
		// public and group-aware flags; compareHour then checks the expiry against the two hours
		// requested.
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		FolderBase folder = folderBrowse.getFolders().get(0);
		Assert.assertEquals(folder.getIspublic(), "1");
		Assert.assertEquals(folder.getIsgroupaware(), "1");
		
		//check expired time
		compareHour((String)resultinfo.get("expiredtime"), addhour);
		
		// Group-aware "0", no ACL and the three clear flags "1": the response shows no password,
		// no group awareness, no expiry and no ACL, yet getEntryinfo still shows the entry public.
		// This turns off group sharing without ending the share.
		ResultBean _resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"0",null,null,null,null,
				"1","1","1",null,null,null,false);
		Assert.assertEquals(_resultinfo.getStatus(), 0);
		Assert.assertNotNull(_resultinfo.get("sharecode"));
		Assert.assertEquals(_resultinfo.get("ispasswordneeded"),"0");
		Assert.assertEquals(_resultinfo.get("isgroupaware"),"0");
		Assert.assertNull(_resultinfo.get("expiredtime"));
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(),"0");
		Assert.assertNull(_resultinfo.getObject("acl"));
	}
	/**
	 * Like test_acl_setACL, but the folder is first shared without group awareness and then
	 * switched to a group-aware share with a nonmember privilege.
	 */
	@Test
	public void test_acl_setACL_change() throws APIException, IOException, ParseException{
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());
		
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		String pwd = "aaAA";
		// The first share has a password and a two-hour expiry, with group-aware "0" and no ACL;
		// the response has no acl object and isgroupaware "0".
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"0",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"0");
		Assert.assertNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		// Switching to group-aware with the ACL and nonmember privilege 4 succeeds, and the
		// response echoes "4"; test_acl_setACL_error shows that 1, 2, 3, 5, 6, 7 and 8 are
		// refused.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,String.valueOf(4),null,null,null,null,null,null,false);
		InfoRelayApi.getACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		Assert.assertEquals(resultinfo.get("nonmemberprivilege"),String.valueOf(4));
		ArrayList<ACL> list = (ArrayList<ACL>)resultinfo.getObject("acl");
		Assert.assertEquals(list.size(), userids.size());
		for(ACL userid:list){
			Assert.assertTrue(userids.contains(userid));
		}
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(),"1");
		
		//check password
		int rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pwd);
		Assert.assertEquals(rc, 0);
		rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pwd + "aaa");
		Assert.assertEquals(rc, 229);
		
		//check the folder when browsing its parent
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root);
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		FolderBase folder = folderBrowse.getFolders().get(0);
		Assert.assertEquals(folder.getIspublic(), "1");
		Assert.assertEquals(folder.getIsgroupaware(), "1");
		
		//check expired time
		compareHour((String)resultinfo.get("expiredtime"), addhour);
		
		// Same reset as in test_acl_setACL: group awareness, password and expiry are dropped,
		// while getEntryinfo still shows the entry public.
		ResultBean _resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"0",null,null,null,null,
				"1","1","1",null,null,null,false);
		Assert.assertEquals(_resultinfo.getStatus(), 0);
		Assert.assertNotNull(_resultinfo.get("sharecode"));
		Assert.assertEquals(_resultinfo.get("ispasswordneeded"),"0");
		Assert.assertEquals(_resultinfo.get("isgroupaware"),"0");
		Assert.assertNull(_resultinfo.get("expiredtime"));
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(), "1");
		Assert.assertEquals(entryinfo.getIsgroupaware(),"0");
		Assert.assertNull(_resultinfo.getObject("acl"));
	}
	/**
	 * Collects setACL requests that must be refused: a bad token, missing or malformed parameters,
	 * a missing or empty ACL, group awareness on plain files and backup entries, another user's
	 * folder, and entries in or purged from the recycle bin.
	 */
	@Test
	public void test_acl_setACL_error() throws APIException, IOException{
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		Token token_error = new Token();
		token_error.setToken("eee");
		token_error.setInforelay(getTokenPack().getInforelay());
		// The hand-made "eee" token is refused with 2 even though the entry id is null, as getACL
		// is in test_acl_getACL_error.
		ResultBean resultinfo = InfoRelayApi.setACL(token_error,getTokenPack().getUserid(),"1",null,null,null,"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 2);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());		
		Finishbinaryupload  finishbinaryupload_under_folderid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), folderid, 
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L),8192);
		
		// A null entry id with a valid token gives 225, not 2.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",null,null,null,"1",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		
		// Nonmember privilege values 1, 2, 3, 5, 6, 7 and 8 are each refused with 225; 0 and 4 are
		// accepted elsewhere in this file, so the loop covers the other values up to 8.
		String[] acls = new String[]{"1","2","3","5","6","7","8"};
		for(String acl:acls){
			resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1",null,null,userids,acl,null,null,null,null,null,null,false);
			Assert.assertEquals(resultinfo.getStatus(), 225);
		}
		
		
		
		// A null entry type gives 225, while a non-numeric entry type "a" or a non-numeric
		// group-aware flag "a" gives 3.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),null,folderid,null,null,"1",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"a",folderid,null,null,"1",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 3);
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"a",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 3);
		
		// Group-aware "1" needs an ACL: a null list here and an empty list below are both refused
		// with 225.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);

		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1",null,null,new ArrayList<ACL>(),null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		int addhour = 2;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String pwd = "aaAA";
		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), "0", 
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L),8192);
		
		// A file uploaded to "0" with group-aware "1" and no ACL is refused with 225.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",_finishbinaryupload.getFileid(),pwd,String.valueOf(addhour),"1",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		
		String computername = FileRelayUtil.getComputername();
		// Backup set-up: clearBackUp runs first for this computer name, then createBackUp returns
		// a list of backup root folders, and the first one's id becomes the share target.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(),computername, getComputerseq(), 1);
		
		String backuproot = folderids.get(0).getId();
		String name = FileRelayUtil.createTestFileName();
		// The upload bean is filled with setPa for the backup root, setNatoBase64 for the file
		// name and setBk "1"; the file id from this upload is shared below.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(backuproot);
		initbean.setNatoBase64(name);
		initbean.setBk("1");
		
		
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(0L),8192);
		
		// Plain password shares of the backup root and of the backup file both succeed while the
		// group-aware flag is null; with the flag set to "1" both are refused with 225 just below.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",backuproot,pwd,String.valueOf(addhour),null,null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload.getFileid(),pwd,String.valueOf(addhour),null,null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		
		//test is public not support backup
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",backuproot,pwd,String.valueOf(addhour),"1",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload.getFileid(),pwd,String.valueOf(addhour),"1",null,null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		
		Token token1 = getToken(beanA);
		
		// The folder belongs to beanA, so the acting user's setACL on it gets 218.
		String folderid_other = FileRelayApi.folderCreate(token1, beanA.getUserid(),"0", FileRelayUtil.createTestFolderName());
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid_other,pwd,String.valueOf(addhour),"1",
				null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 218);
		
		// After the whole test tree is removed and the pending tool has run, sharing root,
		// folderid or the file under folderid is refused with 225 while they are in the recycle
		// bin.
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",root,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		
		
		//test in the recyclebin
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload_under_folderid.getFileid(),pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
		
		// Once the recycle bin is cleared, both folders give 218, the status seen for another
		// user's folder, while the file under folderid still gives 225.
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",root,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 218);
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		
		Assert.assertEquals(resultinfo.getStatus(), 218);
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",finishbinaryupload_under_folderid.getFileid(),pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 225);
	}
	/**
	 * Sends an ACL with two real users and two made-up ids, and checks that setACL keeps only the
	 * real ones and reports the others separately.
	 */
	@Test
	public void test_acl_setACL_missuserid() throws APIException, IOException{
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		// The bad ids are beanA's id with "aaa" and "aaa1" appended, which the server is expected
		// to list as invalid.
		String nvaliduserid = beanA.getUserid() + "aaa";
		userids.add(ACLBeanUtil.getFullControl(nvaliduserid));
		String nvaliduserid1 = beanA.getUserid() + "aaa1";
		userids.add(ACLBeanUtil.getFullControl(nvaliduserid1));
		String pass = "aaaa";
		String duration = "1";
		String quota = "1";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pass,duration,"1",null,quota,userids,null,null,null,null,null,null,null,false);
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.getObject("invaliduserid"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		
		ArrayList<ACL> list = (ArrayList<ACL>)resultinfo.getObject("acl");
		// Of the four entries sent, acl holds 2, the acting user and beanA with full control.
		// invaliduserid holds the 2 made-up ids as plain strings, which are checked with indexOf.
		Assert.assertEquals(list.size(), 2);
		Assert.assertTrue(list.contains(ACLBeanUtil.getFullControl(getTokenPack().getUserid())) && list.contains(ACLBeanUtil.getFullControl(beanA.getUserid())));
		
		ArrayList<String> list_invaliduserid = (ArrayList<String>)resultinfo.getObject("invaliduserid");
		Assert.assertEquals(list_invaliduserid.size(), 2);
		Assert.assertTrue(list_invaliduserid.indexOf(nvaliduserid)>=0 && list_invaliduserid.indexOf(nvaliduserid1)>=0);
		
		// getACL afterwards returns the same 2 entries, so the invalid ids are not stored with the
		// share.
		ResultBean checkresultinfo = InfoRelayApi.getACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, null, null, null,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		ArrayList<ACL> list_checkresultinfo = (ArrayList<ACL>)checkresultinfo.getObject("acl");
		Assert.assertEquals(list_checkresultinfo.size(), 2);
		Assert.assertTrue(list_checkresultinfo.contains(ACLBeanUtil.getFullControl(getTokenPack().getUserid())) && list_checkresultinfo.contains(ACLBeanUtil.getFullControl(beanA.getUserid())));
		
		
	}
	/**
	 * Walks one folder through several setACL updates. It drops and restores group awareness and
	 * changes the password, expiry and quota. It sends nulls or FALSE flags that must keep values,
	 * then TRUE flags that drop them one at a time.
	 */
	@Test
	public void test_acl_setACL_clear() throws APIException, IOException{
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		String pass = "aaaa";
		String duration = "1";
		String quota = "1";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pass,duration,"1",null,quota,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		
		ResultBean checkresultinfo = InfoRelayApi.getACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,null,null,null,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(checkresultinfo.get("folderquota"),quota);
		
		//set not groupaware
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"0",null,null,null,null,null,null,null,null,null,null,false);
		// After setACL with group-aware "0" and every other field null, the response drops the ACL
		// but still reports the password and the quota 1 set before.
		Assert.assertEquals(resultinfo.get("isgroupaware"),"0");
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("folderquota"),quota);
		Assert.assertNull(resultinfo.getObject("acl"));
		//set groupaware add acl
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1",null,quota,userids,null,null,null,null,null,null,null,false);
		// Turning group awareness back on with the ACL and quota restores the acl object, and the
		// original password "aaaa" still matches afterwards.
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(resultinfo.get("folderquota"),quota);
		Assert.assertNotNull(resultinfo.getObject("acl"));
		
		int rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pass);
		Assert.assertEquals(rc, 0);
		
		checkresultinfo = InfoRelayApi.getACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,null,null,null,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(checkresultinfo.get("folderquota"),quota);
		// The current expiry is saved so the update below can be shown to change it and the later
		// null updates to keep it.
		String expiredtime = checkresultinfo.get("expiredtime");
		Assert.assertNotNull(expiredtime);
		
		
		pass = "aa";
		duration = "2";
		quota = "2";
		
		rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pass);
		// Before the update the new password "aa" does not match and gives 229; after setACL with
		// "aa", duration 2 and quota 2, the same call gives 0.
		Assert.assertEquals(rc, 229);
		
		// getAdvancedShareCode returns the same fields as getACL here: quota 2 and an expiry
		// different from the saved one, now that the duration is 2 instead of 1.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pass,duration,"1",null,quota,userids,null,null,null,null,null,null,null,false);
		checkresultinfo = InfoRelayApi.getAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(checkresultinfo.get("folderquota"),quota);
		Assert.assertNotNull(checkresultinfo.get("expiredtime"));
		Assert.assertTrue(!checkresultinfo.get("expiredtime").equals(expiredtime));
		rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "1", folderid, pass);
		Assert.assertEquals(rc, 0);
		
		expiredtime = checkresultinfo.get("expiredtime");
		//not update
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1",null,null,userids,null,null,null,null,null,null,null,false);
		// The setACL above passed a null password, duration and quota: the quota stays 2 and the
		// expiry equals the saved value, so nulls leave the stored fields as they were.
		checkresultinfo = InfoRelayApi.getAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(checkresultinfo.get("folderquota"),quota);
		Assert.assertEquals(checkresultinfo.get("expiredtime"),expiredtime);
		
		// All three clear flags as FALSE_Number_Str behave like nulls: group awareness, password,
		// quota and expiry are all unchanged.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1",null,null,userids,null,FALSE_Number_Str,FALSE_Number_Str,FALSE_Number_Str,null,null,null,false);
		checkresultinfo = InfoRelayApi.getAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"1");
		Assert.assertEquals(checkresultinfo.get("folderquota"),quota);
		Assert.assertEquals(checkresultinfo.get("expiredtime"),expiredtime);
		
		
		// Worked sequence of the three flags. Here only the first is TRUE, so ispasswordneeded
		// becomes "0" even though pass was sent, while the quota and expiry remain. The next call
		// adds a second TRUE and the expiry disappears. The last adds the third, and the quota
		// disappears too.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pass,duration,"1",null,quota,userids,null,TRUE_Number_Str,FALSE_Number_Str,FALSE_Number_Str,null,null,null,false);
		checkresultinfo = InfoRelayApi.getAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"0");
		Assert.assertEquals(checkresultinfo.get("folderquota"),quota);
		Assert.assertNotNull(checkresultinfo.get("expiredtime"));
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pass,duration,"1",null,quota,userids,null,TRUE_Number_Str,TRUE_Number_Str,FALSE_Number_Str,null,null,null,false);
		checkresultinfo = InfoRelayApi.getAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"0");
		Assert.assertEquals(checkresultinfo.get("folderquota"),quota);
		Assert.assertNull(checkresultinfo.get("expiredtime"));
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pass,duration,"1",null,quota,userids,null,TRUE_Number_Str,TRUE_Number_Str,TRUE_Number_Str,null,null,null,false);
		checkresultinfo = InfoRelayApi.getAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid,false);
		Assert.assertEquals(checkresultinfo.getStatus(),0);
		Assert.assertEquals(checkresultinfo.get("isgroupaware"),"1");
		Assert.assertEquals(checkresultinfo.get("ispasswordneeded"),"0");
		Assert.assertNull(checkresultinfo.get("folderquota"));
		Assert.assertNull(checkresultinfo.get("expiredtime"));
		
	}
	/**
	 * Checks that ending a share invalidates every share code issued for it, and that sharing
	 * again issues a working code.
	 */
	@Test
	public void test_acl_setACL_clearshare() throws APIException, IOException{
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		ResultBean resultinfo = null;
		ArrayList<String> list = new ArrayList<String>();
		// setACL is repeated ten times on one folder and each response's share code is kept; the
		// list may hold duplicates, and each code must resolve to the folder with entry type "1".
		for(int i=0;i<10;i++){
			resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,"aaAA","1","1",null,null,userids,null,null,null,null,null,null,null,false);
			list.add(resultinfo.get("sharecode"));
		}
		
		ResultBean sharecode = null;
		for(String code:list){
			sharecode = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(),code,false);
			Assert.assertEquals(sharecode.getStatus(), 0);
			Assert.assertEquals(sharecode.get("entryid"), folderid);
			Assert.assertEquals(sharecode.get("entrytype"), "1");
		}
		
		// The eighth argument "1" ends the sharing even though a password, an expiry and the ACL
		// are passed in the same call: getEntryinfo then shows the folder neither public nor
		// group-aware.
		InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,"aaAA","1","1","1",null,userids,null,null,null,null,null,null,null,false);
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(entryinfo.getStatus(), 0);
		Assert.assertEquals(entryinfo.getIspublic(),"0");
		Assert.assertEquals(entryinfo.getIsgroupaware(),"0");
		
		// Ending the sharing again with nulls still returns 0, and all ten saved codes now give
		// 243 from getinfobysharecode.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,null,"1","1",null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		for(String code:list){
			sharecode = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(),code,false);
			Assert.assertEquals(sharecode.getStatus(), 243);
		}
		
		// A new group-aware share on the same folder gives a code that resolves to the folder
		// again.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,"aaAA","1","1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		sharecode = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(),resultinfo.get("sharecode"),false);
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), folderid);
		Assert.assertEquals(sharecode.get("entrytype"), "1");
	}
	/**
	 * setACL, then getinfobysharecode
	 * @throws APIException
	 * @throws IOException
	 * @throws ParseException
	 * @throws CryptoException
	 * @throws JDOMException
	 * @throws CloneNotSupportedException
	 */
	@Test
	public void test_acl_getinfobysharecode() throws APIException, IOException, ParseException, CryptoException, JDOMException, CloneNotSupportedException{
		// Two tokens are used. The acting user owns every entry, while beanA is in the ACL of the
		// group shares and left out of the list given to setAdvancedShareCode.
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token token = getToken(beanA);
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(beanA.getUserid()));
		int addhour = 2;
		String pwd = "aaAA";
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), 
				"0", FileRelayUtil.createTestFileName(), 
				new RandomByteGenerateInputStream(0L), 
				8192).
				getFileid();
		
		// The file share is not group-aware (seventh and eighth arguments "0") and carries no ACL,
		// only a password and a two-hour expiry.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",fileid,pwd,String.valueOf(addhour),"0","0",null,null,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"),"1");
		Assert.assertNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		
		// The code is resolved by the owner, by beanA and, below, with a share token, and each
		// time gives the same file id, entry type "0" and isgroupaware "0"; for this non-group
		// share all three callers can resolve it.
		ResultBean sharecode = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(),resultinfo.get("sharecode"),false);
		
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), fileid);
		Assert.assertEquals(sharecode.get("entrytype"), "0");
		Assert.assertEquals(sharecode.get("isgroupaware"), "0");
		
		//other sharecode
		sharecode = InfoRelayApi.getinfobysharecode(token, beanA.getUserid(),resultinfo.get("sharecode"),false);
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), fileid);
		Assert.assertEquals(sharecode.get("entrytype"), "0");
		Assert.assertEquals(sharecode.get("isgroupaware"), "0");
		
		// The cookie carries a sid and a setProgkey value, and the header comes from AuthHeader.
		// ServiceGateWayApi.getsharetoken uses them to issue a token that must not be null and
		// must carry a token string.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		cookie.setProgkey("PROGKEY_PLACEHOLDER");
		Field authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		
		Token _token = ServiceGateWayApi.getsharetoken(getServicegatewayUrl(), cookie, authorization, false,true);
		Assert.assertNotNull(_token,"Can not be null");
		Assert.assertNotNull(_token.getToken(),"Can not be null");
		//other sharecode get
		sharecode = InfoRelayApi.getinfobysharecode(_token, _token.getUserid(), resultinfo.get("sharecode"),false);
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), fileid);
		Assert.assertEquals(sharecode.get("entrytype"), "0");
		Assert.assertEquals(sharecode.get("isgroupaware"), "0");
		
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		
		// A group-aware share of the new folder with the acting user and beanA resolves for beanA
		// with entry type "1" and isgroupaware "1"; the second setACL on the same folder gives a
		// code that resolves the same way.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",root,pwd,String.valueOf(addhour),"1","0",null,userids,null,null,null,null,null,null,null,false);
		
		//other groupaware get
		sharecode = InfoRelayApi.getinfobysharecode(token, beanA.getUserid(),resultinfo.get("sharecode"),false);
		
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), root);
		Assert.assertEquals(sharecode.get("entrytype"), "1");
		Assert.assertEquals(sharecode.get("isgroupaware"), "1");
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",root,pwd,String.valueOf(addhour),"1","0",null,userids,null,null,null,null,null,null,null,false);
	
		//other groupaware get
		sharecode = InfoRelayApi.getinfobysharecode(token, beanA.getUserid(),resultinfo.get("sharecode"),false);
	
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), root);
		Assert.assertEquals(sharecode.get("entrytype"), "1");
		Assert.assertEquals(sharecode.get("isgroupaware"), "1");
		//test publicaccess
		ArrayList<String> _userids = new ArrayList<String>();
		_userids.add(getTokenPack().getUserid());
		
		// setAdvancedShareCode takes plain user ids instead of ACL objects; with only the acting
		// user listed, beanA's lookup of the new code is refused with 245.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(),getTokenPack().getUserid(),"1",root,pwd,String.valueOf(addhour),"1","0",null,_userids,false);
		//other groupaware get
		sharecode = InfoRelayApi.getinfobysharecode(token, beanA.getUserid(),resultinfo.get("sharecode"),false);
		Assert.assertEquals(sharecode.getStatus(), 245);
		
		//test removed folder
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil.createTestFolderName());
		// A group-aware share resolves for beanA until the folder is removed; right after
		// folderRemove, without the pending tool, the same code gives 243.
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1","0",null,userids,null,null,null,null,null,null,null,false);
		//other groupaware get
		sharecode = InfoRelayApi.getinfobysharecode(token, beanA.getUserid(),resultinfo.get("sharecode"),false);
		
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), folderid);
		Assert.assertEquals(sharecode.get("entrytype"), "1");
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		sharecode = InfoRelayApi.getinfobysharecode(token, beanA.getUserid(),resultinfo.get("sharecode"),false);
		Assert.assertEquals(sharecode.getStatus(), 243);
		//test the file share
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"0",fileid,pwd,String.valueOf(addhour),"0","0",null,null,null,null,null,null,null,null,null,false);
		
		// Sharing the file again returns a code that resolves to it, the given password matches,
		// and compareHour checks the expiry against the two hours requested.
		sharecode = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(),resultinfo.get("sharecode"),false);
		
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), fileid);
		Assert.assertEquals(sharecode.get("entrytype"), "0");
		int rc = FileRelayApi.comparepassword(getTokenPack(), 
				getTokenPack().getUserid(), "0", fileid, pwd);
		Assert.assertEquals(rc, 0);
		//check expired time
		compareHour((String)resultinfo.get("expiredtime"), addhour);
		
	}
	
	/**
	 * Checks listacls, which is expected to list both the acting user's own shares and shares
	 * given to it. Expected rows are built in maps as each share is made, with plain and circle
	 * shares kept apart.
	 */
	@Test
	public void test_acl_list_acls() throws APIException, IOException, ParseException, CryptoException, JDOMException, CloneNotSupportedException{
		HashMap<String, Groupawareentry> id_Groupawareentry = new HashMap<String, Groupawareentry>();
		// Clearing first makes the listing counts depend only on this test; the first plain
		// listacls here only has to succeed.
		beforeMethod_GroupSharingACL();
		ResultBeanList<Groupawareentry> result = InfoRelayApi.listacls(getTokenPack(),getTokenPack().getUserid(),null,null,null,false);
		Assert.assertEquals(result.getStatus(), 0);
		EeeStorageCookie cookie = new EeeStorageCookie();
		Field authorization = AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		// A cookie without a sid is refused with 5 for the circle listing; after setSid the same
		// cookie and header give 0, and this cookie is reused for the circle share later.
		result = InfoRelayApi.listacls(getTokenPack(),getTokenPack().getUserid(),"circle",cookie,authorization,false);
		Assert.assertEquals(result.getStatus(), 5);
		cookie.setSid(String.valueOf(10014L));
		result = InfoRelayApi.listacls(getTokenPack(),getTokenPack().getUserid(),"circle",cookie,authorization,false);
		Assert.assertEquals(result.getStatus(), 0);
		ArrayList<String> checkid = new ArrayList<String>();
		int addhour = 2;
		String name = FileRelayUtil.createTestFolderName();
		String rootid = "0";
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),rootid,FileRelayUtil.createTestFolderName());
		List<Token> otherTokenList = getOtherTokenList();
		List<ACL> userids = new ArrayList<ACL>();
		// Four ACL entries: full control for the first two other users, and the narrower
		// contributor role for the third user and for the acting user.
		userids.add(ACLBeanUtil.getFullControl(otherTokenList.get(0).getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherTokenList.get(1).getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORCREATEONLY_MEMBERREADONLY(otherTokenList.get(2).getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORCREATEONLY_MEMBERREADONLY(getTokenPack().getUserid()));
		String pwd = "aaAA";
		String folderid = null;
		ResultBean resultinfo = null;
		Groupawareentry row = null;
		// Three nested folders are shared without a password, each expected with ispasswordaccess
		// "0", privilege ACL_ALL, root folder "0" and the acting user as owner. ACL_ALL is
		// expected even though the acting user's own ACL entry has the narrower role.
		for(int i=0;i<3;i++){
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
			row = new Groupawareentry();
			row.setEntryid(folderid);
			row.setIsfolder("1");
			row.setIspasswordaccess("0");
			row.setNonmemberprivilege("0");
			row.setPrivilege(ACL_ALL);
			row.setRawentryname(name);
			row.setRootfolderid("0");
			row.setUserid(getTokenPack().getUserid());
			row.setIsbulletin("0");
			root = folderid;
			resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,null,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
			Assert.assertEquals(resultinfo.getStatus(),0);
			checkid.add(folderid);
			id_Groupawareentry.put(folderid, row);
		}
		// Two more nested folders go under the third, shared with a password, so their rows expect
		// ispasswordaccess "1".
		for(int i=0;i<2;i++){
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
			row = new Groupawareentry();
			row.setEntryid(folderid);
			row.setIsfolder("1");
			row.setIspasswordaccess("1");
			row.setNonmemberprivilege("0");
			row.setPrivilege(ACL_ALL);
			row.setRawentryname(name);
			row.setRootfolderid("0");
			row.setUserid(getTokenPack().getUserid());
			row.setIsbulletin("0");
			root = folderid;
			resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,"f*ck",String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
			Assert.assertEquals(resultinfo.getStatus(),0);
			checkid.add(folderid);
			id_Groupawareentry.put(folderid, row);
		}
		
		// A new ACL with one contributor entry, and a chain of three nested shares under a folder
		// created at "-22" with nonmember privilege "0"; their rows expect root folder "-22".
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(otherTokenList.get(0).getUserid()));
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"-22", FileRelayUtil.createTestFolderName());
		for(int i=0;i<3;i++){
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
			root = folderid;
			resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,"0",null,null,null,null,null,null,false);
			Assert.assertEquals(resultinfo.getStatus(),0);
			row = new Groupawareentry();
			row.setEntryid(folderid);
			row.setIsfolder("1");
			row.setIspasswordaccess("1");
			row.setNonmemberprivilege("0");
			row.setPrivilege(ACL_ALL);
			row.setRawentryname(name);
			row.setRootfolderid("-22");
			row.setUserid(getTokenPack().getUserid());
			row.setIsbulletin("0");
			checkid.add(folderid);
			id_Groupawareentry.put(folderid, row);
		}
		//shares from other users
		userids = new ArrayList<ACL>();
		// The first two other users each share one folder, made inside a folder at "-7", with the
		// acting user; each row expects the owner's id, root "-7" and the granted privilege
		// ACL_MEMBERCREATEREADONLY.
		userids.add(ACLBeanUtil.getMEMBERREADCreateReadONLY(getTokenPack().getUserid()));
		root = FileRelayApi.folderCreate(otherTokenList.get(0), otherTokenList.get(0).getUserid(),"-7", FileRelayUtil.createTestFolderName());
		folderid = FileRelayApi.folderCreate(otherTokenList.get(0), otherTokenList.get(0).getUserid(),root, name);
		resultinfo = InfoRelayApi.setACL(otherTokenList.get(0),otherTokenList.get(0).getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,"0",null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		row = new Groupawareentry();
		row.setEntryid(folderid);
		row.setIsfolder("1");
		row.setIspasswordaccess("1");
		row.setNonmemberprivilege("0");
		row.setPrivilege(ACL_MEMBERCREATEREADONLY);
		row.setIsbulletin("0");
		row.setRawentryname(name);
		row.setRootfolderid("-7");
		row.setUserid(otherTokenList.get(0).getUserid());
		checkid.add(folderid);
		id_Groupawareentry.put(folderid, row);
		
		root = FileRelayApi.folderCreate(otherTokenList.get(1), otherTokenList.get(1).getUserid(),"-7", FileRelayUtil.createTestFolderName());
		folderid = FileRelayApi.folderCreate(otherTokenList.get(1), otherTokenList.get(1).getUserid(),root, name);
		resultinfo = InfoRelayApi.setACL(otherTokenList.get(1),otherTokenList.get(1).getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,"0",null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		row = new Groupawareentry();
		row.setEntryid(folderid);
		row.setIsfolder("1");
		row.setIspasswordaccess("1");
		row.setNonmemberprivilege("0");
		row.setPrivilege(ACL_MEMBERCREATEREADONLY);
		row.setRawentryname(name);
		row.setRootfolderid("-7");
		row.setUserid(otherTokenList.get(1).getUserid());
		row.setIsbulletin("0");
		checkid.add(folderid);
		id_Groupawareentry.put(folderid, row);
		
		// The third other user grants the acting user the contributor role instead, so its row
		// expects ACL_CONTRIBUTOR_MEMBERREADONLY.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(getTokenPack().getUserid()));
		root = FileRelayApi.folderCreate(otherTokenList.get(2), otherTokenList.get(2).getUserid(),"-7", FileRelayUtil.createTestFolderName());
		folderid = FileRelayApi.folderCreate(otherTokenList.get(2), otherTokenList.get(2).getUserid(),root, name);
		resultinfo = InfoRelayApi.setACL(otherTokenList.get(2),otherTokenList.get(2).getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,"0",null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		row = new Groupawareentry();
		row.setEntryid(folderid);
		row.setIsfolder("1");
		row.setIspasswordaccess("1");
		row.setNonmemberprivilege("0");
		row.setPrivilege(ACL_CONTRIBUTOR_MEMBERREADONLY);
		row.setRawentryname(name);
		row.setRootfolderid("-7");
		row.setUserid(otherTokenList.get(2).getUserid());
		row.setIsbulletin("0");
		checkid.add(folderid);
		id_Groupawareentry.put(folderid, row);
		//shares removed below must not be listed
		
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),rootid, FileRelayUtil.createTestFolderName());
		// Two nested shares by the acting user, reusing the one-entry contributor ACL, are removed
		// with the longer folderRemove form and then the pending tool runs. They are never put in
		// the expected maps, so listing them would break the size check.
		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
		root = folderid;
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, name);
		resultinfo = InfoRelayApi.setACL(getTokenPack(),getTokenPack().getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,null,null,null,null,null,null,null,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		
		FileRelayApi.folderRemove(getTokenPack(), folderid, true,false,null,null,null,null,null,null,"1",false);
		FileRelayApi.folderRemove(getTokenPack(), root, true,false,null,null,null,null,null,null,"1",false);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// A circle share from the second other user to the acting user, made with the cookie
		// holding its sid and the earlier header, goes into the circle map only; its id is still
		// added to checkid.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getMEMBERREADCreateReadONLY(getTokenPack().getUserid()));
		HashMap<String, Groupawareentry> id_Groupawareentry_circle = new HashMap<String, Groupawareentry>();
		root = FileRelayApi.folderCreate(otherTokenList.get(1), otherTokenList.get(1).getUserid(),"-7", FileRelayUtil.createTestFolderName());
		folderid = FileRelayApi.folderCreate(otherTokenList.get(1), otherTokenList.get(1).getUserid(),root, name);
		resultinfo = InfoRelayApi.setACL(otherTokenList.get(1),otherTokenList.get(1).getUserid(),"1",folderid,pwd,String.valueOf(addhour),"1",null,null,userids,"0",null,null,null,"circle",cookie,authorization,false);
		Assert.assertEquals(resultinfo.getStatus(),0);
		row = new Groupawareentry();
		row.setEntryid(folderid);
		row.setIsfolder("1");
		row.setIspasswordaccess("1");
		row.setNonmemberprivilege("0");
		row.setPrivilege(ACL_MEMBERCREATEREADONLY);
		row.setRawentryname(name);
		row.setRootfolderid("-7");
		row.setUserid(otherTokenList.get(1).getUserid());
		row.setIsbulletin("0");
		checkid.add(folderid);
		id_Groupawareentry_circle.put(folderid, row);
		
		// Worked count: the plain map holds 3 + 2 + 3 own shares and 3 received ones, 11 rows,
		// which must equal the plain listing's size, and the circle map holds 1. checkid holds all
		// 12 ids, each listing removes the ids it returns, and the final check needs it empty.
		result = InfoRelayApi.listacls(getTokenPack(),getTokenPack().getUserid(),null,null,null,false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getResultList());
		Assert.assertEquals(result.getResultList().size(),id_Groupawareentry.entrySet().size());
		for(Groupawareentry groupawareentry:result.getResultList()){
			
			Groupawareentry groupawareentry_tmp = id_Groupawareentry.get(groupawareentry.getEntryid());
			checkGroupawareentry(groupawareentry,groupawareentry_tmp);
			Assert.assertNotNull(groupawareentry.getTime());
			// The expected row is looked up by entry id before this; an id missing from the map
			// gives null, and the first getter call inside checkGroupawareentry throws, failing
			// the test.
			checkid.remove(groupawareentry.getEntryid());
		}
		
		ResultBeanList<Groupawareentry> result_circle = InfoRelayApi.listacls(getTokenPack(),getTokenPack().getUserid(),"circle",cookie,authorization,false);
		Assert.assertEquals(result_circle.getStatus(), 0);
		Assert.assertNotNull(result_circle.getResultList());
		Assert.assertEquals(result_circle.getResultList().size(),id_Groupawareentry_circle.entrySet().size());
		for(Groupawareentry groupawareentry:result_circle.getResultList()){
			Groupawareentry groupawareentry_tmp = id_Groupawareentry_circle.get(groupawareentry.getEntryid());
			checkGroupawareentry(groupawareentry,groupawareentry_tmp);
			Assert.assertNotNull(groupawareentry.getTime());
			checkid.remove(groupawareentry.getEntryid());
		}
		Assert.assertEquals(checkid.size(), 0);
	}
	/**
	 * Compares a listed row with the expected row field by field: owner, entry id, folder flag,
	 * name, password access, mark id, privilege, nonmember privilege and bulletin flag. The
	 * expected row must not be null, and the returned time is checked separately by the callers.
	 */
	private void checkGroupawareentry(Groupawareentry groupawareentry,
			Groupawareentry groupawareentry_tmp) {
		Assert.assertEquals(groupawareentry.getUserid(), groupawareentry_tmp.getUserid());
		Assert.assertEquals(groupawareentry.getEntryid(), groupawareentry_tmp.getEntryid());
		Assert.assertEquals(groupawareentry.getIsfolder(), groupawareentry_tmp.getIsfolder());
		Assert.assertEquals(groupawareentry.getRawentryname(),groupawareentry_tmp.getRawentryname());
		Assert.assertEquals(groupawareentry.getIspasswordaccess(),groupawareentry_tmp.getIspasswordaccess());
		Assert.assertEquals(groupawareentry.getMarkid(), groupawareentry_tmp.getMarkid());
		// privileges may come back as a single digit; expected values are two digits
		String tmp = groupawareentry.getPrivilege();
		// Worked case: a returned privilege "5" becomes "05" before the comparison; a null or
		// two-character value is compared unchanged.
		if(tmp != null && tmp.length() == 1){
			tmp = "0" + tmp;
		}
		Assert.assertEquals(tmp, groupawareentry_tmp.getPrivilege());
		Assert.assertEquals(groupawareentry.getNonmemberprivilege(), groupawareentry_tmp.getNonmemberprivilege());
		Assert.assertEquals(groupawareentry.getIsbulletin(), groupawareentry_tmp.getIsbulletin());
	}
	/**
	 * Called at the start of the two tests that assert exact listing sizes: the inherited clear
	 * runs first, then reject for the acting user, so those tests count only the shares they make
	 * themselves.
	 */
	private void beforeMethod_GroupSharingACL() throws APIException, IOException{
		clear();
		reject(getTokenPack(),getTokenPack().getUserid());
	}
	
}
