/*
 * TestNG test that shares a folder and a separately uploaded file with one contact, then checks
 * what that contact can reach before and after the shares are removed. The factory builds the
 * instances from CommonFileRelayProvider. beforeClass prepares the data and switches user last.
 * The two tests expect access to succeed. unshare runs after the class, deletes both share entries
 * and expects the same access to fail.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuitesDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.inforelay.base.Test_AccessControl;
import com.zallenor.test.inforelay.util.Sharedfolder_Base;

import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuitesDescription(isOverride=false,suitenames="filerelay_base")
@TestDescription(testname="Shared")
@TestCaseType(name="sharedfolder",service="filerelay",testdatatype=TestDataType.TestUser)
public class Test_SharedEntry extends Sharedfolder_Base {
	private static final long serialVersionUID = 8708759319681718030L;
	
	@Factory
	public Object[] factory(){
		return new CommonFileRelayProvider<Test_SharedEntry>(TestDataUtil.getTestCaseType(this), Test_SharedEntry.class).provideData();
	}

	private String fileid_at_root;
	private long size = 100;
	/**
	 * The stream is built for exactly size bytes, the same count passed to fileUpload, and it is
	 * read only once, by that upload.
	 */
	private RandomByteGenerateInputStream is=new RandomByteGenerateInputStream(size,true);
	@BeforeClass
	public void beforeClass() throws Exception{
		
		// Setup runs only while the base holds no file id; otherwise fileid_at_root stays unset
		// for the tests and for unshare.
		if(!(getFileid()==null)){
			return;
		}
		
		create_sharefolder_whith_file_folder();

		{
			List<String> contacts=new ArrayList<String>();
			// Only the test user's first contact is used, and get(0) throws if that user has no
			// contacts.
			contacts.add(getTestUserInfo().getContacts().get(0));
			setContacts(contacts);
		}
		// The folder and then the uploaded file are shared with the owner's token, so this must
		// happen before change_user() at the end of setup.
		FileRelayApi.setshareentry(getTokenPack(),getUserid(), "0", getFolderid());
		fileid_at_root=FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), is, size);
		FileRelayApi.setshareentry(getTokenPack(),getUserid(), "1", fileid_at_root);
		change_user();
	}
	
	@Override
	@Test(description="")
	public void checkaccesscontrol() throws Exception{
		initNormalUser();
		super.checkaccess(true,true);
	}
	
	@Test(description="")
	public void checkaccess_file_at_root() throws Exception{
		initNormalUser();

		// The empty anonymous subclass exists only to call downloadFile; its last argument is true
		// here and false in unshare.
		Test_AccessControl accessFileControl = new Test_AccessControl(){
			
		};
		
		accessFileControl.downloadFile(getToken_2(),fileid_at_root,true);
	}
	
	@Override
	@AfterClass
	public void unshare() throws Exception{
		// Both entries are removed with getToken_current(), using the same "0"/"1" arguments as
		// when they were created.
		FileRelayApi.deleteshareentry(getToken_current(), getUserid(), "0", getFolderid());
		FileRelayApi.deleteshareentry(getToken_current(), getUserid(), "1", fileid_at_root);
		Test_AccessControl accessFileControl = new Test_AccessControl(){
			
		};		
		accessFileControl.downloadFile(getToken_2(),fileid_at_root,false);
		checkaccess(false,false);
	}
}
