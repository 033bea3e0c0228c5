/*
 * Abstract TestNG base for default-folder browse tests on newly self-activated accounts, where
 * subclasses supply the browse call and the root folder id. Each test activates a user through the
 * service portal and deletes test-prefixed rows for account 0 from the site database. It then
 * requests a gateway token, browses, and matches the result against DefaultFolderUtility's
 * expected names. Results are keyed by Base64 display name, falling back to the Base64 of the raw
 * folder name. checkFolder collects the ids it finds and can assert completeness with one retry in
 * the default language. Several tests remove folders and browse again to verify what remains.
 */
package com.zallenor.test.inforelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.DefaultFolderUtility;
import com.zallenor.utils.codec.Base64;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public abstract class Test_FolderBrowse_Defaultfolder_Base extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Deletes root-level rows for account 0 whose raw names start with "test", first from the file
	 * table and then from the folder table, in the lab database reached through the given gateway.
	 * The first statement is closed before the second is prepared. Any error is printed and not
	 * rethrown, so the calling test continues, and the finally block closes the connection
	 * together with whichever statement is held.
	 */
	public void clear_account_testfilefolder(String servicegateway){
		PreparedStatement stmt =null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestEnv.lab,servicegateway);
			stmt = conn.prepareStatement("delete  from userfiletable where account=0 and parent =0 and rawfilename like 'test%'");
			stmt.executeUpdate();
			
			DataBaseUtils.close(stmt);
			
			stmt = conn.prepareStatement("delete   from userfoldertable where account=0 and parent =0 and rawfoldername like 'test%'");
			stmt.executeUpdate();
		
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the first entry of DefaultFolderUtility.en_USbase64 as the activation language.
	 */
	private TestUserInfo selfActivation() throws APIException, IOException{
		return selfActivation(DefaultFolderUtility.en_USbase64[0]);
	}
	
	/**
	 * Activates a new user in the given language with the provision from
	 * getProvision_Windows_V2_Package1G. It then clears test rows on that user's gateway before
	 * returning the credentials, so later checks see only server-created folders.
	 */
	private TestUserInfo selfActivation(String lang) throws APIException, IOException{
		Provision provision=ProvisionFactory.getProvision_Windows_V2_Package1G();
		TestUserInfo userInfo = ServicePortalApi.selfActivation(getServiceportalUrl(), provision,lang);
		clear_account_testfilefolder(userInfo.getServicegateway());
		return userInfo;
	}
	
	private HashMap<String,FolderBase> getFolderbase64(FolderBrowse folderBrowse){
		HashMap<String,FolderBase> maps=new HashMap<String,FolderBase>();
		if (folderBrowse==null || folderBrowse.getFolders()==null)
			return maps;
		for(FolderBase folder:folderBrowse.getFolders()){
			// Folders without a display value are keyed by the Base64 of their raw name so they
			// can still match the Base64 expected names; duplicate keys keep the last folder.
			maps.put(folder.getDisplay()==null?Base64.encodeToBase64String( folder.getRawfoldername()):folder.getDisplay(), folder);
		}
		return maps;	
	}
	
	
	@Test(description="自動帳號依照不同語言進行folderBrowse")
	public void folderBrowseAfeterSelfActivation_not_same_lang() throws APIException, IOException{
		TestUserInfo userInfo = selfActivation();
		Token token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		// The account is activated with the en_USbase64 entry but browsed with the ja_JPbase64
		// entry, so the check exercises a browse language that differs from the account language.
		browse_by_lang(token, userInfo.getUserid(), DefaultFolderUtility.ja_JPbase64[0]);
	}
	
	@Test(description="自動帳號依照不同語言進行folderBrowse")
	public void folderBrowseAfeterSelfActivationbyDiffLaguage() throws APIException, IOException{
		TestUserInfo userInfo = selfActivation();
		Token token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		checkFolderAtDiffLanguage(token,userInfo.getUserid());
	}
	
	@Test(description="自動帳號進行folderBrowse(JustKeeponeDefaultfolder)")
	public void folderBrowseJustKeeponeDefaultfolder() throws APIException, IOException{
		TestUserInfo userInfo = selfActivation();
		Token token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		FolderBrowse folderBrowse=browse(token, userInfo.getUserid(),getRootFolderid() , userInfo.getLanguage());
		HashMap<String,FolderBase> base64 =getFolderbase64(folderBrowse);
		// check is false here, so missing names do not fail the test; only the ids found are
		// needed.
		ArrayList<String> folderids=checkFolder(userInfo.getLanguage(),base64,false);
		Assert.assertTrue(folderids.size()>0,"error");
		
		// The first found default folder is kept and removed from the list by value, so only the
		// others are deleted.
		String first=folderids.get(0);
		folderids.remove(first);
		for(String folderid:folderids){
			FileRelayApi.folderRemove(token,folderid, false);
		}
		// After the deletions a second browse must yield exactly one default folder, and its id
		// must equal the one kept.
		folderBrowse=browse(token, userInfo.getUserid(),getRootFolderid() , userInfo.getLanguage());
		folderids=checkFolder(userInfo.getLanguage(),getFolderbase64(folderBrowse),false);
		Assert.assertEquals(folderids.size(),1,"Must be equals");
		Assert.assertEquals(folderids.get(0),first,"Must be equals");
	}
	
	@Test(description="自動帳號進行folderBrowse(JustKeeponeDefaultfolder)")
	public void folderBrowseWitherrorLang() throws APIException, IOException{
		String lang="0407";
		TestUserInfo userInfo = selfActivation();
		Token token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		// Both browses use the account's language, and only checkFolder receives the codes "0407"
		// and "0408". If DefaultFolderUtility has no list for a code, the default language's names
		// are used.
		FolderBrowse folderBrowse=browse(token, userInfo.getUserid(),getRootFolderid() , userInfo.getLanguage());
		HashMap<String,FolderBase> base64 =getFolderbase64(folderBrowse);
		ArrayList<String> folderids=checkFolder(lang,base64,true);
		Assert.assertTrue(folderids.size()>0,"error");
		
		lang="0408";
		FolderBrowse folderBrowse2=browse(token, userInfo.getUserid(),getRootFolderid() , userInfo.getLanguage());
		base64 =getFolderbase64(folderBrowse2);
		ArrayList<String> folderids2=checkFolder(lang,base64,true);
		Assert.assertTrue(folderids2.size()>0,"error");
		// The two id lists must have the same size, and every id from the second must appear in
		// the first.
		Assert.assertEquals(folderids2.size(),folderids.size(),"Must be equals");
		
		for(String id:folderids2)
			Assert.assertTrue(folderids.contains(id),"error");
		
	}
	
	@Test(description="自動帳號進行folderBrowse(JustKeeponeDefaultfolder)")
	public void folderBrowseWithnULLLang() throws APIException, IOException{
		String lang="";
		String langreg="en_US";
		TestUserInfo userInfo = selfActivation(langreg);
		Token token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		// An empty language string is sent to the browse, and the result is still checked against
		// the "en_US" names.
		FolderBrowse folderBrowse=browse(token, userInfo.getUserid(),getRootFolderid() , lang);
		HashMap<String,FolderBase> base64 =getFolderbase64(folderBrowse);
		ArrayList<String> folderids=checkFolder(langreg,base64,true);
		Assert.assertTrue(folderids.size()>0,"error");
		// The same empty-language browse is repeated on a fresh account activated in "zh", still
		// expecting the "en_US" names.
		userInfo = selfActivation("zh");
		token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		folderBrowse=browse(token, userInfo.getUserid(),getRootFolderid() , lang);
		base64 =getFolderbase64(folderBrowse);
		folderids=checkFolder(langreg,base64,true);
		Assert.assertTrue(folderids.size()>0,"error");
		
	}
	
	@Test(description="自動帳號進行folderBrowse(JustKeeponeCreatefolder)")
	public void folderBrowseJustKeeponeCreatefolder() throws APIException, IOException{
		
		TestUserInfo userInfo = selfActivation();
		Token token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		FolderBrowse folderBrowse=browse(token, userInfo.getUserid(),getRootFolderid() , userInfo.getLanguage());
		HashMap<String,FolderBase> base64 =getFolderbase64(folderBrowse);
		ArrayList<String> folderids=checkFolder(userInfo.getLanguage(),base64,false);
		Assert.assertTrue(folderids.size()>0,"error");
		// The test folder is created before all found default folders are removed. Afterwards no
		// default folder may be found, while findfolder must still locate the created folder under
		// the root.
		String folder=	FileRelayApi.folderCreate(token, userInfo.getUserid(), "0", FileRelayUtil.createTestFolderName());
		for(String folderid:folderids){
			FileRelayApi.folderRemove(token,folderid, false);
		}
		folderBrowse=browse(token, userInfo.getUserid(),getRootFolderid() , userInfo.getLanguage());
		folderids=checkFolder(userInfo.getLanguage(),getFolderbase64(folderBrowse),false);
		FolderBase folderBase=FileRelayApi.findfolder(token, userInfo.getUserid(), getRootFolderid(), folder);
		Assert.assertEquals(folderids.size(),0,"Must be equals");
		Assert.assertNotNull(folderBase,"Must not Null");
	}
	
	
	@Test(description="正式帳號依照不同語言進行folderBrowse")
	public void folderBrowseAfeterupdateloginbyDiffLaguage() throws APIException, IOException{
		TestUserInfo userInfo = selfActivation();
		String newid=TestDataProvider.genSimpleId();
		// Converts the activated account through the UpdateLogin API. The request is bound from
		// userInfo with the current password as hash, a generated new id, new password and mail
		// from test settings, and password cleared.
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		userInfo.setHashpwd(userInfo.getUserpwd());
		userInfo.setNewid(newid);
		userInfo.setNewpwd(TestSystemEnviroment.getTestDataFactory().getSettingValue("testpassword"));
		userInfo.setPassword(null);
		userInfo.setNewmail(TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail"));
		api.getRequest().bindFromObject(userInfo);
		
		// The language parameter is held at "zh_CN" before the call. Status and validation must
		// both be 0, after which a token is requested with the new id and password.
		api.getRequest().keepOneValueat("language", "zh_CN");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getNewid(), userInfo.getNewpwd());
		checkFolderAtDiffLanguage(token,userInfo.getUserid());
	}
	
	/**
	 * Languages run in list order, and each browse happens after the previous language's removals.
	 */
	private void checkFolderAtDiffLanguage(Token token,String userid) throws APIException, IOException {
		ArrayList<String> langs=DefaultFolderUtility.getLanguage();
		for(String lang:langs)
			browse_by_lang(token, userid, lang);
	}
	
	/**
	 * Implementations browse rootFolderid in lang; the result feeds getFolderbase64 and may be
	 * null.
	 */
	protected  abstract FolderBrowse browse(Token token ,String userid,String rootFolderid,String lang) throws APIException, IOException;
	
	/**
	 * Root folder id used by every browse in this class and by findfolder.
	 */
	protected abstract String getRootFolderid();

	/**
	 * After the check, every folder in the browse result is removed by id with flag false, not
	 * only the matched defaults. A null result never reaches the loop, because an empty map finds
	 * nothing and the check fails first.
	 */
	private void browse_by_lang(Token token,String userid,String lang) throws APIException, IOException {
		FolderBrowse folderBrowse=browse(token, userid, getRootFolderid(), lang);
		HashMap<String,FolderBase> base64 =getFolderbase64(folderBrowse);
		ArrayList<String> folderids=checkFolder(lang,base64,true);
		Assert.assertTrue(folderids.size()>0);
		for(FolderBase flderBase :folderBrowse.getFolders()){
			FileRelayApi.folderRemove(token,flderBase.getId(), false);
		}
	}

	
	private ArrayList<String> checkFolder(String language,HashMap<String,FolderBase> base64,boolean check){
		return checkFolder(language, base64, check, null);
	}
	
	/**
	 * Example: with check true, language A missing a name and A not the default D, this returns
	 * checkFolder(D, base64, true, A). If D also misses names, the message begins "miss folder A >
	 * D " and lists the decoded misses joined by ".".
	 */
	private ArrayList<String> checkFolder(String language,HashMap<String,FolderBase> base64,boolean check,String reallang){
		ArrayList<String> folderids=new ArrayList<String>();
		ArrayList<String> names =DefaultFolderUtility.getDefaultFolders(language);
		StringBuilder chekcer=new StringBuilder();
		FolderBase folder=null;
		if(names==null)
			names=DefaultFolderUtility.getDefaultLanguageFolders();
		for(String temp:names){
			if((folder=base64.get(temp))==null){
				if(chekcer.length()==0){
					chekcer.append("miss folder ").append(reallang!=null?reallang+" > "+language:language).append(" ");	
				}else
					chekcer.append(".");
				chekcer.append(Base64.decodeFastToString(temp));
				continue;
			}
			System.out.println(Base64.decodeFastToString(temp));
			folderids.add(folder.getId());
		}
		// The retry happens at most once, because on the default language the equality test stops
		// further recursion and the assertion runs instead.
		if(check){
		if (chekcer.length()>0 && !DefaultFolderUtility.getDefaultLanguage().equals(language)){
			return checkFolder(DefaultFolderUtility.getDefaultLanguage(),base64,check,language);
		}else			
			Assert.assertTrue(chekcer.length()==0,chekcer.toString());
		}
		// With check false, the returned ids cover only the names found and may be empty, which
		// callers test with their own size assertions.
		return folderids;
	}

}
