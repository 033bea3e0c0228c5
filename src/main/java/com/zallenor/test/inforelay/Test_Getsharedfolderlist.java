/*
 * Tests the list of folders that other users share with the test user. Both users first add each
 * other as contacts through SSO tickets and the service portal. Then the second user creates a
 * folder holding one subfolder and one file, and shares it with the test user. The list is read
 * before and after sharing. The new entry must carry the same timestamps as the owner's entry
 * info, and browsing it must show that subfolder and file. A bad token must give status 2 and a
 * null list.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@Deprecated
@TestDescription(testname = "Shared")
@TestCaseType(name = "getsharedfolderlist", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getsharedfolderlist extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * The second test user, looked up by site from this user's id. It owns the folder that is
	 * shared with this user.
	 */
	private TestUserInfo testUserInfo;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_Getsharedfolderlist>(TestDataUtil.getTestCaseType(this), Test_Getsharedfolderlist.class).provideData();
	}
	
	@Test(description = "getsharedfolderlist")
	public void getsharedfolderlist() throws Exception {
				// 為了先建起聯絡人關係,先驗證被呼叫方式oAuth
		ServicePortalTestFactory factory = new ServicePortalTestFactory();
        // SSL mode is set before beforeTest(), so getSslserviceportalUrl() gives the portal
        // address used to request both tickets.
        factory.setSslmode(true);
        factory.beforeTest();
		testUserInfo = this.getFactory().getTestUserInfobySite(getUserid());
		// 正常加入自己為自己聯絡人
		SSOTicket ticket = SSOApi.requestticket(factory.getSslserviceportalUrl(), "1001", null, getUserid(),
				getHashpwd());
		// This user adds the second user as a contact; rc 0 means the portal accepted it.
		int rc = ServicePortalApi.addcontact(getServiceportalUrl(), ticket.getX_ecm_accessticket(),
				testUserInfo.getUserid(), null, null, null, false);
		Assert.assertEquals(rc, 0);
		// 對方也加入自己為聯絡人
		SSOTicket _ticket = SSOApi.requestticket(factory.getSslserviceportalUrl(), "1001", null, testUserInfo.getUserid(),
				testUserInfo.getHashpwd());
		// The reverse contact link, made with the second user's own ticket.
		rc = ServicePortalApi.addcontact(getServiceportalUrl(), _ticket.getX_ecm_accessticket(), getUserid(), null,
				null, null, false);
		Assert.assertEquals(rc, 0);
		// 建立檔案,資料夾
		Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), testUserInfo.getUserid(),
				testUserInfo.getHashpwd());
		String foldername = FileRelayUtil.createTestFolderName();
		// Under the owner's token, folder id sits under root "0" and holds one subfolder and one
		// file; the browse checks later expect exactly these two.
		String id = FileRelayApi.folderCreate(token, testUserInfo.getUserid(), "0", foldername);
		String _folderid = FileRelayApi.folderCreate(token, testUserInfo.getUserid(), id, foldername);
		String _fileid = FileRelayApi.fileUpload(token, id, FileRelayUtil.createTestFileName());
		// 取出目前清單
		List<FolderBase> listFolderBase_before = FileRelayApi.getsharedfolderlist(getTokenPack(), getUserid(), true, null);
		// A null list before sharing counts as 0, so the final count check expects 1.
		int size = 0;
		if (listFolderBase_before != null) {
			size = listFolderBase_before.size();
		}
		// 設定為分享給自己
		FileRelayApi.setsharingacl_contact(token, id, getUserid());
		// 再取出shared folderlist確認有沒有id
		List<FolderBase> listFolderBase = FileRelayApi.getsharedfolderlist(getTokenPack(), getUserid(), true, null);
		// ckeck ends true only when the loop breaks on the matching entry; for every other
		// non-null id it is overwritten with false.
		boolean ckeck = false; 
		Entryinfo info = null;
		for ( FolderBase base : listFolderBase){
			if ( base != null ){
				if ( base.getId() != null ){
					// An entry matches only if its id equals the shared folder and its realdisplay
					// text contains both the owner's user id and the folder name.
					ckeck = base.getId().equals(id) && base.getRealdisplay().indexOf(testUserInfo.getUserid()) >= 0 
							&& base.getRealdisplay().indexOf(foldername) >= 0;
					if ( ckeck ){
						Assert.assertNotNull(base.getAttribute() != null && base.getAttribute().getCreationtime()!= null);
						// 再透過getentryinfo取得一次確認
						info = FileRelayApi.getEntryinfo(token, testUserInfo.getUserid(), true, base.getId() , true);
						Assert.assertNotNull(info.getAttribute() != null && info.getAttribute().getCreationtime()!= null);
						// 比較時間屬性
						Assert.assertEquals(base.getAttribute().getCreationtime(),info.getAttribute().getCreationtime());
						Assert.assertEquals(base.getAttribute().getLastaccesstime(),info.getAttribute().getLastaccesstime());
						Assert.assertEquals(base.getAttribute().getLastwritetime(),info.getAttribute().getLastwritetime());
						// 再用什麼Browse看看
						FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), base.getId());
						Assert.assertNotNull(folderBrowse.getFiles());
						Assert.assertNotNull(folderBrowse.getFolders());
						Assert.assertEquals(folderBrowse.getFiles().size(), 1);
						Assert.assertEquals(((FileBase) folderBrowse.getFiles().get(0)).getId(), _fileid);
						Assert.assertEquals(((FolderBase) folderBrowse.getFolders().get(0)).getId(), _folderid);
						break;
					}
				}
			}

		}
		Assert.assertTrue(ckeck);
		// Sharing one folder must add exactly one entry to the list.
		Assert.assertEquals(listFolderBase.size(), size + 1);
	}

	@Test(description = "")
	public void getsharedfolderlist_error_token() throws APIException, IOException {
		// Invalid token "orz" with the real relay address. The passed ResultBean receives status
		// 2, and the list comes back null.
		Token token = new Token();
		token.setToken("orz");
		token.setInforelay(getTokenPack().getInforelay());
		ResultBean bean = new ResultBean();

		List<FolderBase> listFolderBase = FileRelayApi.getsharedfolderlist(token,getUserid(),false,bean);
		Assert.assertEquals(bean.getStatus(), 2);
		Assert.assertNull(listFolderBase);
	}

}
