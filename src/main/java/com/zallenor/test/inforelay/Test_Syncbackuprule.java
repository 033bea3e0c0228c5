/*
 * Integration tests for the file-relay backup-rule sync call, covering a write-then-read round
 * trip, an empty rule, malformed XML, a bad token, a missing, stale or foreign folder id, an SSL
 * call and a missing user id. Most tests first clear this account's backups for the local computer
 * name and create fresh backup root folders, so each starts with folders that carry no rule. The
 * tests treat a null rule argument as a read and a non-null rule as a write, and check the
 * returned status and the "backuprule" value. Each instance comes from the factory, and setup must
 * run before the tests because it fills the second user, that user's token and the computer name.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Backup")
@TestCaseType(name="foldercreate" ,service = "filerelay" ,testdatatype = TestDataType.TestUser)
public class Test_Syncbackuprule extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * Second test account looked up from this instance's user id; only the foreign-folder test
	 * uses it, to own folders the main user must not reach.
	 */
	private TestUserInfo otheruserinfo;
	/**
	 * Token issued by the service gateway for the second account's id and hashed password, used to
	 * create and clear that account's backups.
	 */
	private Token othertoken;
	/**
	 * Local computer name; every clear and create call here is keyed on it, so all tests work on
	 * the same backup set for this machine.
	 */
	private String computername;
	
	@BeforeClass
	public void setup() throws APIException, IOException {
		// The second argument is passed through as given; the account returned is the one whose
		// token is requested on the next line.
		otheruserinfo = getFactory().getTestUserInfobySite(getUserid(),true);
		othertoken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otheruserinfo.getUserid(),otheruserinfo.getHashpwd()), false, true, false);
		computername = FileRelayUtil.getComputername();
	}

	@Factory
	public Object[] factory() {
		// The provider builds one test instance per data set for this test case type, and TestNG
		// runs each returned object as its own test instance.
		return new CommonFileRelayProvider<Test_Syncbackuprule>(TestDataUtil.getTestCaseType(this), Test_Syncbackuprule.class).provideData();
	}
	
	/**
	 * Mixed content with non-ASCII text and bare numbers between elements, so the read-back
	 * assertion checks that the server returns the exact string it stored.
	 */
	private final String Backuprule_data = "<Backuprule><abc>測試</abc>123<abc1>測試</abc1>1234</Backuprule>";
	/**
	 * Carries an XML declaration; writing it after the first rule checks that a later write
	 * replaces the stored rule rather than keeping the old one.
	 */
	private final String Backuprule_data2 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Backuprule>test</Backuprule>";
	 
	@Test(description="")
	public void syncbackuprule() throws APIException, IOException {
		//清空後建立不帶規則的備份資料夾
		BackupServiceUtility.clearBackUp(getTokenPack() , getUserid() , computername, null);
		// The test later reads entries 0 and 1, so the returned list must hold at least two
		// folders.
		ArrayList<BackUpRootFolder>list = BackupServiceUtility.createBackUp(getTokenPack() , getUserid() , computername, getComputerseq() , 3);
		
		//取不到：Status：0(no error)
		ResultBean resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , null );
		// Before any write the read still succeeds with status 0, and the rule comes back null
		// rather than as an error.
		Assert.assertEquals( resultBean_query.getStatus() , 0 );
		Assert.assertNull(resultBean_query.get("backuprule"));
		//修改後取的到:等於最新規格
		resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , Backuprule_data );
		Assert.assertEquals( resultBean_query.getStatus() , 0  );
		resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , null );
		Assert.assertEquals( resultBean_query.getStatus() , 0  );
		// The read-back must equal the written string exactly, including the non-ASCII text.
		Assert.assertEquals( resultBean_query.get("backuprule") , Backuprule_data  );
		//修改後取的到:等於最新規格
		resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , Backuprule_data2 );
		Assert.assertEquals( resultBean_query.getStatus() , 0  );
		resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , null );
		Assert.assertEquals( resultBean_query.getStatus() , 0  );
		// After the second write the read returns only the newer rule, so the server keeps one
		// rule per folder.
		Assert.assertEquals( resultBean_query.get("backuprule") ,Backuprule_data2  );
		
		//其他未設定的folder取不到規格
		resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(1).getId() , null );
		Assert.assertEquals( resultBean_query.getStatus() , 0  );
		// Folder 1 was never written, so a null rule here shows that rules are stored per folder
		// and not per user or computer.
		Assert.assertNull( resultBean_query.get("backuprule") );
		
	}
	
	/**0
	 * 空字串的規則
	 */
	@Test(description="")
	public void syncbackuprule_empty_Backuprule_is_empty_String() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack() , getUserid() , computername, null);
		ArrayList<BackUpRootFolder>list = BackupServiceUtility.createBackUp(getTokenPack() , getUserid() , computername, getComputerseq() , 3);
		
		// An empty string is accepted as a write with status 0; nothing is read back, so this test
		// does not fix what an empty rule stores.
		ResultBean resultBean = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , "" );
		Assert.assertEquals( resultBean.getStatus() , 0  );

	}
	/**225
	 * 不合法的xml
	 */
	@Test(description="")
	public void syncbackuprule_empty_Backuprule_not_wellform() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack() , getUserid() , computername, null);
		ArrayList<BackUpRootFolder>list = BackupServiceUtility.createBackUp(getTokenPack() , getUserid() , computername, getComputerseq() , 3);
		
		// The closing tag does not match the opening one, and the test expects status 225 for this
		// malformed XML.
		ResultBean resultBean = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , "<r></r1>" );
		Assert.assertEquals( resultBean.getStatus() , 225  );

	}
	/**2
	 * token 錯誤
	 */
	@Test(description="")
	public void syncbackuprule_error_token() throws APIException, IOException {
		// Only the token string is wrong; the inforelay value is copied from the valid token so
		// the request goes to the same relay.
		Token token = new Token(); token.setToken("error"); token.setInforelay(getTokenPack().getInforelay());
		// The folder id and rule are also invalid, so expecting status 2 requires the token
		// failure to be reported ahead of the other input errors.
		ResultBean resultBean = FileRelayApi.syncbackuprule(token ,  getUserid() , "123" , "<r></r1>" );
		Assert.assertEquals( resultBean.getStatus() , 2  );
	}
	/**225
	 * 不帶 folderid
	 */
	@Test(description="")
	public void syncbackuprule_missing_folderid() throws APIException, IOException {
		// No folders are set up here because a null folder id is rejected with 225 whether or not
		// a rule is supplied.
		ResultBean resultBean = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , null , Backuprule_data2 );
		Assert.assertEquals( resultBean.getStatus() , 225  );
		resultBean = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , null , null );
		Assert.assertEquals( resultBean.getStatus() , 225  );
	}
	/**218
	 * folderid 不存在
	 */
	@Test(description="")
	public void syncbackuprule_folderid_not_existed() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack() , getUserid() , computername, null);
		ArrayList<BackUpRootFolder>list = BackupServiceUtility.createBackUp(getTokenPack() , getUserid() , computername, getComputerseq() , 3);
		// Clearing right after creating leaves the ids in the list pointing at folders that no
		// longer exist.
		BackupServiceUtility.clearBackUp(getTokenPack() , getUserid() , computername, null);
		ResultBean resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , null );
		// Reading a deleted folder gives status 218 and no rule.
		Assert.assertEquals( resultBean_query.getStatus() , 218  );
		Assert.assertNull(resultBean_query.get("backuprule"));
		resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , Backuprule_data );
		// Writing to a deleted folder gives the same 218 and returns no rule.
		Assert.assertEquals( resultBean_query.getStatus() , 218  );
		Assert.assertNull( resultBean_query.get("backuprule") );
	}
	
	/**218
	 * folderid 是別人的
	 */
	@Test(description="")
	public void syncbackuprule_folderid_not_owner() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(othertoken , otheruserinfo.getUserid() , computername, null);
		// The folders are created and owned by the second account; the next calls try to reach
		// them with the main user's token.
		ArrayList<BackUpRootFolder>list = BackupServiceUtility.createBackUp(othertoken , otheruserinfo.getUserid() , computername, otheruserinfo.getUserid() , 1);
		
		ResultBean resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , null );
		// A folder owned by another account gives 218 for both read and write, the same status as
		// a folder that does not exist.
		Assert.assertEquals( resultBean_query.getStatus() , 218  );
		Assert.assertNull(resultBean_query.get("backuprule"));
		resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , Backuprule_data );
		Assert.assertEquals( resultBean_query.getStatus() , 218  );
		Assert.assertNull( resultBean_query.get("backuprule") );
	}
	/** 以 ssl 呼叫
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description="")
	public void syncbackuprule_ssl() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack() , getUserid() , computername, null);
		ArrayList<BackUpRootFolder>list = BackupServiceUtility.createBackUp(getTokenPack() , getUserid() , computername, getComputerseq() , 3);
		
		// Same read as the first step of the main test with the extra true argument, and it must
		// give the same status 0 and null rule.
		ResultBean resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  getUserid() , list.get(0).getId() , null , true );
		Assert.assertEquals( resultBean_query.getStatus() , 0  );
		Assert.assertNull(resultBean_query.get("backuprule"));
	}
	
	/**0
	 * 嘗試不帶 userid
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description="")
	public void syncbackuprule_missing_userid() throws APIException, IOException {
		//清空後建立不帶規則的備份資料夾
		BackupServiceUtility.clearBackUp(getTokenPack() , getUserid() , computername, null);
		ArrayList<BackUpRootFolder>list = BackupServiceUtility.createBackUp(getTokenPack() , getUserid() , computername, getComputerseq() , 3);
		
		//取不到：Status：0(no error)
		ResultBean resultBean_query = FileRelayApi.syncbackuprule(getTokenPack() ,  null , list.get(0).getId() , null );
		// Leaving the user id null still gives status 0 and a null rule for a fresh folder, so the
		// call succeeds on the token and folder id alone.
		Assert.assertEquals( resultBean_query.getStatus() , 0 );
		Assert.assertNull(resultBean_query.get("backuprule"));
	}
}
