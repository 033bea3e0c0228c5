/*
 * Runs a TestNG check that a folder browse of the token's root folder returns the expected default
 * folders in each language from DefaultFolderUtility.getLanguage. The factory method creates the
 * test instances through CommonFileRelayProvider, and each instance supplies its own token pack
 * and user id. Each browse result is indexed by folder display value. checkFolder then looks up
 * the language's expected names in that index and collects the ids it finds. When asked, it also
 * asserts that none are missing, retrying once with the default language before failing.
 */
package com.zallenor.test.inforelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.DefaultFolderUtility;
import com.zallenor.utils.codec.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderBrowseAtFirstTime_Base extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	@Factory
	public Object[] factory() {
		// Each object in the returned array becomes a separate test instance, built by the
		// provider from this instance's test case type and this class.
		return new CommonFileRelayProvider<Test_FolderBrowseAtFirstTime_Base>(TestDataUtil.getTestCaseType(this), Test_FolderBrowseAtFirstTime_Base.class).provideData();
	}

	@Test(description="自動帳號依照不同語言進行folderBrowse")
	public void folderBrowse_DiffLaguage() throws APIException, IOException{
		
		// A test folder is created under parent "0" and a removal under "0" with flag true
		// follows, so every per-language browse runs after this create-and-remove sequence.
		FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(getTokenPack(),"0",true);
		checkFolderAtDiffLanguage(getTokenPack(),getUserid());
	}
	
	/**
	 * Keys are the display values exactly as returned, and a later folder with the same display
	 * replaces an earlier one. A null browse or null folder list gives an empty map, so
	 * checkFolder then reports every expected name as missing.
	 */
	protected HashMap<String,FolderBase> getFolderbase64(FolderBrowse folderBrowse){
		HashMap<String,FolderBase> maps=new HashMap<String,FolderBase>();
		if (folderBrowse==null || folderBrowse.getFolders()==null)
			return maps;
		for(FolderBase folder:folderBrowse.getFolders()){
			maps.put(folder.getDisplay(), folder);
		}
		return maps;	
	}
	
	
	protected void checkFolderAtDiffLanguage(Token token,String userid) throws APIException, IOException {
		ArrayList<String> langs=DefaultFolderUtility.getLanguage();
		for(String lang:langs)
			browse_by_lang(token, userid, lang);
	}
	/**
	 * The browse targets the root folder id carried by the token. At least one expected folder
	 * must be found, and a removal under "0" follows so the next language starts from the same
	 * request.
	 */
	protected void browse_by_lang(Token token,String userid,String lang) throws APIException, IOException {
		FolderBrowse folderBrowse=FileRelayApi.folderBrowse(token, userid,token.getRootfolderid() , lang);
		HashMap<String,FolderBase> base64 =getFolderbase64(folderBrowse);
		ArrayList<String> folderids=checkFolder(lang,base64,true);
		Assert.assertTrue(folderids.size()>0);
		FileRelayApi.folderRemove(token, "0", true);
	}
	
	
	protected ArrayList<String> checkFolder(String language,HashMap<String,FolderBase> base64,boolean check){
		return checkFolder(language, base64, check, null);
	}
	
	/**
	 * reallang only shapes the failure message. On the fallback call it holds the first language,
	 * so a miss in language A that falls back to default D reads "miss folder A > D " followed by
	 * the missing names.
	 */
	protected ArrayList<String> checkFolder(String language,HashMap<String,FolderBase> base64,boolean check,String reallang){
		ArrayList<String> folderids=new ArrayList<String>();
		ArrayList<String> names =DefaultFolderUtility.getDefaultFolders(language);
		StringBuilder chekcer=new StringBuilder();
		FolderBase folder=null;
		// Languages with no folder list of their own are checked against the default language's
		// names.
		if(names==null)
			names=DefaultFolderUtility.getDefaultLanguageFolders();
		for(String temp:names){
			if((folder=base64.get(temp))==null){
				if(chekcer.length()==0){
					// The first miss writes the message prefix, and later misses are separated by
					// "."; the expected names are Base64 strings and are decoded for the message.
					chekcer.append("miss folder ").append(reallang!=null?reallang+" > "+language:language).append(" ");	
				}else
					chekcer.append(".");
				chekcer.append(Base64.decodeFastToString(temp));
				continue;
			}
			System.out.println(Base64.decodeFastToString(temp));
			folderids.add(folder.getId());
		}
		if(check){
		// If names are missing in a non-default language, the whole lookup is redone with the
		// default language and that result replaces this one, dropping the ids found here. In the
		// default language, including on the retry, the assertion fails with the collected
		// message.
		if (chekcer.length()>0 && !DefaultFolderUtility.getDefaultLanguage().equals(language)){
			return checkFolder(DefaultFolderUtility.getDefaultLanguage(),base64,check,language);
		}else			
			Assert.assertTrue(chekcer.length()==0,chekcer.toString());
		}
		// With check false, nothing is asserted and the list holds only the ids of the names
		// found, possibly none.
		return folderids;
	}
}
