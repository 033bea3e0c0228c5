/*
 * TestNG test that shares a folder through a share code with a newly registered user, then checks
 * the listing and access rights. beforeClass creates the folder, which holds one file and one
 * child folder, registers the contact and requests the code. It ends with change_user().
 * checkaccesscontrol reads the folder twice, once through FileRelayApi and once through a raw
 * FolderBrowser request sent without cookies. Both listings must pass checkshare before the base
 * access check runs with true,true. unshare removes the share entry and expects access to fail.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.inforelay.util.Sharedfolder_Base;
import com.zallenor.test.util.RegisterUtil;

import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname="Shared")
@TestCaseType(name="sharedfolder",service="filerelay",testdatatype=TestDataType.TestUser)
public class Test_SharedEntrybygetsharecode extends Sharedfolder_Base {
	private static final long serialVersionUID = 8708759319681718030L;

	@BeforeClass
	public void beforeClass() throws Exception{
		// When the base already holds a file id, no folder is created, no user is registered and
		// no share code is requested.
		if(!(getFileid()==null)){
			return;
		}
		
		create_sharefolder_whith_file_folder();

		{
			List<String> contacts=new ArrayList<String>();
			//Register
			TestUserInfo other = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null,true,true));
			contacts.add(other.getUserid());
			setContacts(contacts);
		}
		
		// The returned share code is not kept; only the request made with the owner's token
		// matters before change_user().
		FileRelayApi.getsharecode(getTokenPack(),getTokenPack().getUserid(), "0", getFolderid(),null,"0");
		change_user();
	}
	
	@Override
	@Test(description="")
	public void checkaccesscontrol() throws Exception{
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(), getFolderid());
		//Check the shared folder through the API helper
		checkshare(folderBrowse);
		//Check again through a raw request sent without cookies
		{
			Api api = SystemEnviroment.getApi("filerelay.FolderBrowser");
			// The request is first filled from the token pack and then stripped of cookies. This
			// second check covers the cookie-free path.
			api.initialRequest(getTokenPack());
			api.setIncludecookie(false);
			// keepOneValueat leaves a single folderid value on the request, the shared folder.
			api.getRequest().keepOneValueat("folderid", getFolderid());
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
			service.process(api);
			// Status 0 is required before the response is parsed; otherwise the API's status
			// message is reported.
			Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
			folderBrowse = FileRelayUtil.getFolderBrowse(api.getReponse());
		}

		checkshare(folderBrowse);

		super.checkaccess(true,true);
	}
	
	/**
	 * Both listings must show exactly one file and one folder, matching the base's file id and
	 * child folder id, and each must report getIsowner() as "0".
	 */
	private void checkshare(FolderBrowse folderBrowse){
		Assert.assertNotNull(folderBrowse);
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertEquals(folderBrowse .getFiles().size(),1);
		Assert.assertEquals(folderBrowse .getFolders().size(),1);
		Assert.assertEquals(folderBrowse .getFiles().get(0).getId(),getFileid());
		Assert.assertEquals(folderBrowse .getFiles().get(0).getIsowner(),"0");
		Assert.assertEquals(folderBrowse .getFolders().get(0).getId(),getFolderid_child());
		Assert.assertEquals(folderBrowse .getFolders().get(0).getIsowner(),"0");
	}
	
	@Override
	@AfterClass
	public void unshare() throws Exception{
		// Only the folder entry is deleted, because only the folder got a share code in setup.
		FileRelayApi.deleteshareentry(getToken_current(), getTokenPack().getUserid(), "0", getFolderid());
		checkaccess(false,false);		
	}

	
}
