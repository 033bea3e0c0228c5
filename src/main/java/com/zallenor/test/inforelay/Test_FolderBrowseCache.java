/*
 * Checks that a freshly auto-activated account lists a file whose id ends in
 * system.updatelogin.config in its home folder, and that the file is gone once UpdateLogin has
 * turned the account into a formal one. The setup checks SID info in the central and area
 * databases with fixed values, then waits. Each run of the test activates a new account and makes
 * two passes. The first pass expects the file, calls UpdateLogin and switches to the new
 * credentials; the second gets a new token with those credentials and expects the file to be
 * absent.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname="Folder")
@TestCaseType(name="folderbrowsecache", service="filerelay",  testdatatype=TestDataType.TestUser)
public class Test_FolderBrowseCache extends AFileRelayTestFactory  implements TestConstantCollection{

	private static final long serialVersionUID = 6934374391725946274L;

	
	/**
	 * Runs once before the tests of this class and pauses 8 seconds after the SID info checks.
	 */
	@BeforeClass
	public void beforeTest() throws Exception {
		SIDinfoUtil.checkOneDBSidInfo(10014L, "94C3C2CEDDD345AFA269643B0AA27A29", 0, "1978-09-25", "1978-09-25", 1);
		SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, "94C3C2CEDDD345AFA269643B0AA27A29", 0, 1);
		ThreadUtil.sleep_sec(8);
	}
	

	
	
	
	/**
	 * invocationCount=2 runs the whole method twice, each time with a newly activated account.
	 */
	@Test(description = "",enabled=true,invocationCount=2)
	public void folderBrowes_selfActivation_updatelogin() throws Exception{
		initNormalUser();
		TestUserInfo info= ServicePortalApi.selfActivation(getServiceportalUrl(),ProvisionFactory.getProvision_Windows_V2_Package1G());//自動化
		String servicegateway=info.getServicegateway();
		Token token1=null;
		for(int i=0;i<2;i++){
			token1=ServiceGateWayApi.requsetToken(servicegateway, info.getUserid(), info.getUserpwd());
			FolderBrowse base1=FileRelayApi.folderBrowse(token1, info.getUserid(),token1.getHomefolderid(), info.getLanguage()); 
			ArrayList<String> filenames=new ArrayList<String>();
			boolean cheker=false;
			// Once a match is found, cheker stays true; files are matched by the suffix of their
			// id, not by their display name.
			for(FileBase base:base1.getFiles()){
				if(!cheker){
					cheker=base.getId().endsWith("system.updatelogin.config");
				}
				filenames.add(base.getRealdisplay());
			}
			System.out.println(token1.getHomefolderid());
			System.out.println("filenames "+filenames);
			System.out.println(token1.getRootfolderid());
			// Pass 0 requires the file and pass 1 requires that it is absent.
			if(i!=1){
				Assert.assertTrue(cheker,"自動帳號遺失  Eee Storage帳號資訊設定 system.updatelogin.config");
			}else{
				Assert.assertTrue(!cheker,"正式帳號不該出現  Eee Storage帳號資訊設定  system.updatelogin.config");
			}
			// Pass 1 depends on this call having succeeded, because it requests a token with the
			// new id and password.
			if(i==0){  //第一次  去做 正式帳號的轉換 只是增加 帐號密碼
					Api api= SystemEnviroment.getApi("serviceportal.UpdateLogin"); //轉成 正式 帳號，以後使用新的帳號密碼
					String newid=TestDataProvider.genSimpleId();
					info.setHashpwd(info.getUserpwd());
					info.setNewid(newid);
					info.setNewpwd(TestSystemEnviroment.getTestDataFactory().getSettingValue("testpassword"));
					info.setPassword(null);
					info.setNewmail(TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail"));
					api.getRequest().bindFromObject(info);	
					HttpClientService service = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);
					service.process(api);
					// Switching the stored credentials makes the next pass's token request use the
					// formal account's login.
					info.setUserid(newid);
					info.setUserpwd(info.getNewpwd());
			}
		}
	}
	
	
}
