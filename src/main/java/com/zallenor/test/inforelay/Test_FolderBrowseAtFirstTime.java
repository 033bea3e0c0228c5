/*
 * Runs TestNG checks on the default folders an auto-activated account gets in its root folder,
 * browsed under different language codes. Each test activates a fresh account through the service
 * portal, gets a gateway token with its id and password, and calls the file relay folderBrowse.
 * getFolderbase64 indexes the returned folders by display value. checkFolder matches that index
 * against the names DefaultFolderUtility expects for the language and collects the ids it finds.
 * Some tests then remove folders and browse again, to check which default folders the server lists
 * afterwards.
 */
package com.zallenor.test.inforelay;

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
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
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
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.DefaultFolderUtility;
import com.zallenor.utils.codec.Base64;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 測試folder
 * 自動帳號folderBrowse 的第一次動作
 * 包含 ("0407", 自動定義 0408") 語系
 *
 */
@Deprecated
@TestDescription(testname="Folder")
@TestCaseType(name="folderbrowse", service="filerelay",  testdatatype=TestDataType.TestUser)
public class Test_FolderBrowseAtFirstTime extends AFileRelayTestFactory  implements TestConstantCollection{

	private static final long serialVersionUID = 6934374391725946274L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_FolderBrowseAtFirstTime>(TestDataUtil.getTestCaseType(this), Test_FolderBrowseAtFirstTime.class).provideData();
	}


	
	/**
	 * Deletes root-level rows (parent 0) of account 0 whose names start with "test" from the file
	 * table and then the folder table of the site database for the given gateway. Any error is
	 * printed and swallowed, so a failed cleanup never fails the calling test.
	 */
	public void clear_account_testfilefolder(String servicegateway){
			PreparedStatement stmt=null;
			Connection conn=null;
			try {
				conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
				stmt = conn.prepareStatement("delete  from userfiletable where account=0 and parent =0 and rawfilename like 'test%'");
				stmt.executeUpdate();
				// The first statement is closed here because stmt is then reassigned, and the
				// finally block closes only the second one.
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
	 * Activates with the first entry of DefaultFolderUtility.en_USbase64 as the language.
	 */
	private TestUserInfo selfActivation() throws APIException, IOException {
		return selfActivation(DefaultFolderUtility.en_USbase64[0]);
	}
	
	/**
	 * Activates a new account with the Windows 1G package and runs the test-row cleanup on that
	 * account's gateway database before returning it.
	 */
	private TestUserInfo selfActivation(String lang) throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2_Package1G();
		TestUserInfo userInfo = ServicePortalApi.selfActivation(getServiceportalUrl(), provision,lang);
		this.clear_account_testfilefolder(userInfo.getServicegateway());
		return userInfo;
	}
	
	/**
	 * A null browse result or folder list gives an empty map, so checkFolder reports every
	 * expected name as missing. Folders with the same display value overwrite each other, and the
	 * last one wins.
	 */
	private HashMap<String , FolderBase> getFolderbase64(FolderBrowse folderBrowse){
		HashMap<String,FolderBase> maps = new HashMap<String,FolderBase>();
		if(folderBrowse==null||folderBrowse.getFolders()==null){
			return maps;
		}
		for(FolderBase folder :folderBrowse.getFolders()){
			maps.put(folder.getDisplay(), folder);
		}
		return maps;
	}
	
	
	
	/**
	 * The account is activated with the default en_US entry but browsed once with the first ja_JP
	 * entry, so the browse language differs from the activation language.
	 */
	@Test(description = "自動帳號依照不同語言進行folderBrowse")
	public void folderBrowseAfeterSelfActivation_not_same_lang()  throws APIException, IOException {
		TestUserInfo userInfo = selfActivation();
		Token token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		browse_by_lang(token, userInfo.getUserid(),DefaultFolderUtility.ja_JPbase64[0]);
	}
	
	@Test(description = "自動帳號依照不同語言進行folderBrowse")
	public void folderBrowseAfeterSelfActivationbyDiffLaguage()  throws APIException, IOException {
		TestUserInfo userInfo = selfActivation();
		Token token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		checkFolderAtDiffLanguage(token,  userInfo.getUserid());
	}
	
	
	/**
	 * Collects the ids of the default folders without asserting, removes all but the first, then
	 * browses again and expects only the kept id. Example: 4 defaults found, 3 removed, so the
	 * second browse must match exactly 1 default, with the same id.
	 */
	@Test(description = "自動帳號進行folderBrowse(JustKeeponeDefaultfolder)")
	public void folderBrowseJustKeeponeDefaultfolder()  throws APIException, IOException {
		TestUserInfo userInfo = selfActivation();
		Token token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		FolderBrowse folderBrowse =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),userInfo.getLanguage(),null);
		HashMap<String , FolderBase> base64 = getFolderbase64(folderBrowse);
		ArrayList<String>folderids = checkFolder(userInfo.getLanguage(), base64,false);
		Assert.assertTrue(folderids.size()>0,"error");
		String first = folderids.get(0);
		// remove(Object) drops the first matching entry, which is the kept id, so the loop only
		// deletes the others.
		folderids.remove(first);
		for(String folderid : folderids){
			FileRelayApi.folderRemove(token, folderid,false);
		}
		folderBrowse =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),userInfo.getLanguage());
		folderids = checkFolder(userInfo.getLanguage(), getFolderbase64(folderBrowse),false);
		Assert.assertEquals(folderids.size(),1,"Must be equals");
		Assert.assertEquals(folderids.get(0),first,"Must be equals");
	}
	
	/**
	 * Browses the same account with the codes "0407" and "0408". Each result is checked with
	 * fallback to the default language, and both must yield the same folder ids.
	 */
	@Test(description = "自動帳號進行folderBrowse(JustKeeponeDefaultfolder)")
	public void folderBrowseWitherrorLang()  throws APIException, IOException {
		String lang="0407";
		TestUserInfo userInfo = selfActivation();
		Token token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		FolderBrowse folderBrowse =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),lang,null);
		HashMap<String , FolderBase> base64 = getFolderbase64(folderBrowse);
		ArrayList<String>folderids = checkFolder(lang, base64,true);
		Assert.assertTrue(folderids.size()>0,"error");
		
		lang="0408";
		FolderBrowse folderBrowse2 =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),lang,null);
		base64 = getFolderbase64(folderBrowse2);
		ArrayList<String>folderids2 = checkFolder(lang, base64,true);
		Assert.assertTrue(folderids2.size()>0,"error");
		// Equal sizes plus every id of the second list being in the first mean the two lists hold
		// the same ids, as long as no id repeats.
		Assert.assertEquals(folderids2.size(),folderids.size(),"Must be equals");
		for(String id: folderids2){
			Assert.assertTrue(folderids.contains(id),"error");
		}
	}

	/**
	 * Browses with an empty language string. The account activated with "en_US" and the one
	 * activated with "zh" are both checked against the en_US names, with the usual
	 * default-language fallback.
	 */
	@Test(description = "自動帳號進行folderBrowse(JustKeeponeDefaultfolder)")
	public void folderBrowseWithnULLLang()  throws APIException, IOException {
		String lang="";
		String langreg="en_US";
		TestUserInfo userInfo = selfActivation(langreg);
		Token token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		FolderBrowse folderBrowse =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),lang,null);
		HashMap<String , FolderBase> base64 = getFolderbase64(folderBrowse);
		ArrayList<String>folderids = checkFolder(langreg, base64,true);
		Assert.assertTrue(folderids.size()>0,"error");
		
		
		// A second, separate account is activated here, and its token and browse replace the first
		// account's.
		userInfo = selfActivation("zh");
		token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		folderBrowse =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),lang,null);
		base64 = getFolderbase64(folderBrowse);
		 folderids = checkFolder(langreg, base64,true);
		Assert.assertTrue(folderids.size()>0,"error");
	}

	
	/**
	 * Creates a folder named by FileRelayUtil under parent "0" and removes every default folder
	 * found. A second browse must then list no default folder, while findfolder must still locate
	 * the created one.
	 */
	@Test(description = "自動帳號進行folderBrowse(JustKeeponeCreatefolder)")
	public void folderBrowseJustKeeponeCreatefolder()  throws APIException, IOException {
		TestUserInfo userInfo = selfActivation();
		Token token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getUserid(), userInfo.getUserpwd());
		FolderBrowse folderBrowse =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),userInfo.getLanguage());
		HashMap<String , FolderBase> base64 = getFolderbase64(folderBrowse);
		ArrayList<String>folderids = checkFolder(userInfo.getLanguage(), base64,false);
		Assert.assertTrue(folderids.size()>0,"error");
		String folder = FileRelayApi.folderCreate(token, userInfo.getUserid(), "0", FileRelayUtil.createTestFolderName());
		for(String folderid : folderids){
			FileRelayApi.folderRemove(token, folderid,false);
		}
		folderBrowse =	FileRelayApi.folderBrowse(token, userInfo.getUserid(), token.getRootfolderid(),userInfo.getLanguage());
		folderids = checkFolder(userInfo.getLanguage(), getFolderbase64(folderBrowse),false);
		FolderBase folderBase =	FileRelayApi.findfolder(token, userInfo.getUserid(), token.getRootfolderid(), folder);
		Assert.assertEquals(folderids.size(),0,"Must be equals");
		Assert.assertNotNull(folderBase,"Must not Null");
	}

	
	/**
	 * Turns the auto account into a formal one through UpdateLogin, with a new generated id, the
	 * configured test password and email, and the language set to zh_CN. It then gets a token with
	 * the new credentials and checks the folders in every language.
	 */
	@Test(description = "正式帳號依照不同語言進行folderBrowse")
	public void folderBrowseAfeterupdateloginbyDiffLaguage()  throws APIException, IOException {
		TestUserInfo userInfo = selfActivation();
		String newid = TestDataProvider.genSimpleId();
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");
		// The old password goes into the hash field and password is cleared, before the bean's
		// values are bound to the request.
		userInfo.setHashpwd(userInfo.getUserpwd());
		userInfo.setNewid(newid);
		userInfo.setNewpwd(TestSystemEnviroment.getTestDataFactory().getSettingValue("testpassword"));
		userInfo.setPassword(null);
		userInfo.setNewmail(TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail"));
		
		api.getRequest().bindFromObject(userInfo);
		api.getRequest().keepOneValueat("language", "zh_CN");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);
		service.process(api);
		// The call must return status 0 and pass the API's own response validation.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
		Token token =  ServiceGateWayApi.requsetToken(userInfo.getServicegateway(), userInfo.getNewid(), userInfo.getNewpwd());
		checkFolderAtDiffLanguage(token,  userInfo.getUserid());
	}

	/**
	 * browse_by_lang removes every folder it lists, so each later language in the loop browses a
	 * root from which the previous pass deleted them. Its checks pass only if the expected folders
	 * are listed again for that language.
	 */
	private void checkFolderAtDiffLanguage(Token token, String userid)  throws APIException, IOException {
		ArrayList<String> langs = DefaultFolderUtility.getLanguage();
		for(String lang : langs){
			browse_by_lang(token, userid, lang);
		}
	}

	private void browse_by_lang(Token token, String userid, String lang)
			throws APIException, IOException {
		// Builds the name index, asserts that the language's defaults are present (with fallback)
		// and that at least one id was found, then deletes every listed folder.
		FolderBrowse folderBrowse =	FileRelayApi.folderBrowse(token, userid, token.getRootfolderid(),lang);
		HashMap<String , FolderBase> base64 = getFolderbase64(folderBrowse);
		ArrayList<String> folderids = checkFolder(lang, base64,true);
		Assert.assertTrue(folderids.size()>0);
		// Deletes every folder in the browse result, not only those matched as defaults.
		for(FolderBase flderBase :folderBrowse.getFolders()){
			FileRelayApi.folderRemove(token, flderBase.getId(),false);
		}
	}

	/**
	 * Called without an original language, so a failure message names only the language checked.
	 */
	private ArrayList<String> checkFolder(final String language, HashMap<String, FolderBase> base64,boolean check) {
		return checkFolder(language, base64, check, null);
	}

	/**
	 * Looks up each expected name in the index, collects the ids of the folders found, and builds
	 * a message from the decoded missing names. If the language has no list of its own, the
	 * default language's folders are used. If check is false it never asserts and may return an
	 * empty list. If check is true, any miss in a non-default language reruns the check with the
	 * default language. Example: "0407" misses one name; the rerun uses the default list, and if
	 * names are still missing the assertion message reads "miss folder 0407 > <default> a.b".
	 */
	private ArrayList<String> checkFolder(final String language, HashMap<String, FolderBase> base64,boolean check,String reallang) {
		ArrayList<String>folderids = new ArrayList<String>();
		ArrayList<String> names =  DefaultFolderUtility.getDefaultFolders(language);
		StringBuilder chekcer = new StringBuilder();
		FolderBase folder=null;
		if(names==null){
			names =  DefaultFolderUtility.getDefaultLanguageFolders();
		}
		for(String temp : names){
				if((folder =base64.get(temp))==null){
					// The first missing name starts the message with the header, and later ones
					// are separated by '.'.
					if(chekcer.length() == 0){
						chekcer.append("miss folder ").append(reallang!=null? reallang+" > " +language : language).append(" ");
					}else{
						chekcer.append('.');
					}
					chekcer.append( Base64.decodeFastToString(temp));
					
				}else{
					System.out.println(Base64.decodeFastToString(temp));
					folderids.add(folder.getId());
				}
			}
		if(check){
			// missing folders fall back to the default language before failing
			if(chekcer.length()>0 && !DefaultFolderUtility.getDefaultLanguage().equals(language)){
				// The rerun's id list replaces the one collected above. Because the rerun's
				// language is the default, it makes no further call and ends at the assertion.
				return checkFolder(DefaultFolderUtility.getDefaultLanguage(), base64,check,language);
			}else{
				// Reached for the default language, or when nothing is missing. At that point any
				// missing name fails the test, with the message built above.
				Assert.assertTrue(chekcer.length() == 0,chekcer.toString());
			}
		}
		return folderids;
	}
	
}
