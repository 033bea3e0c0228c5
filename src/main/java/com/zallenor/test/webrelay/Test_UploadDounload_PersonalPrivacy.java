/*
 * Exercises how the web relay marks uploaded files with a privacy-risk flag, and how that flag
 * limits downloads, for one test account. Setup stores three service packages that differ only in
 * one privacy-filter argument and moves the account onto the first. Each test creates a fresh
 * folder and uploads either a bundled text file or generated bytes, by binary or direct upload. It
 * then reads the file back through folder browse and entry info, and in some tests through the
 * latest-change and latest-upload lists, expecting a flag of "1" or "0". checkdb compares the
 * stored risk report rows with the expected file name and versions, and one test swaps the
 * account's package to check what a shared user can download.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Getlatestchangeuploadfiles;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.LastChangeEntry;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.FastByteArrayOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.PersonalPrivacyRiskRepor;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.PersonalPrivacyRiskReportUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Other")
@TestCaseType(name = "privacy", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_UploadDounload_PersonalPrivacy extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;
	
	/**
	 * Gates every database check in checkdb; when false, only the API assertions run. It is set to
	 * true here and is not changed in this class.
	 */
	private boolean checkdb=true;
	/**
	 * Numeric account of the token's user, resolved in setup, because change_user_Packageid is
	 * given the account rather than the user id.
	 */
	private long account;
    /**
     * Package ids written to the package table in setup. The three differ only in the third
     * argument to getPersonalPrivacyFilter: "1", null and "0".
     */
    public final static int PersonalPrivacyFilterPackageid =40001;
    public final static int PersonalPrivacyFilterPackageid_NOBlock =40002;
    /**
     * Under this package, directupload_check_download_PrivacyFilter expects the shared user to
     * receive the full file.
     */
    public final static int PersonalPrivacyFilterPackageid_Block_0 =40003;
	/**
	 * Runs once before the tests: it resolves the account, then builds and inserts the three
	 * packages. Each package is a FeatureList holding one privacy-filter feature, serialized to
	 * XML with the same second argument "00C10". Only the first package is assigned here, so every
	 * test starts on 40001 unless an earlier test changed it.
	 */
	@BeforeClass
	public void beforeClass_UploadDounload_PersonalPrivacy() throws Exception{
		account =ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(),this.getTokenPack().getUserid()).getAccount();
		
		
		FeatureList featureList = new FeatureList();
		featureList.addFeature(
				FeatureListUtil.getPersonalPrivacyFilter("1", "1", "1", "5")
				);
		PackageAttrUtil.insert_PackageAttr(
				new PackageAttr(PersonalPrivacyFilterPackageid,"00C10",FeatureListUtil.getFeaturesXML(featureList))
				);		
		// The account is switched as soon as its package exists; the other two packages are only
		// inserted here and are assigned later, inside the download test.
		UserServiceQuotaUtil.change_user_Packageid(null,
				this.getServicegatewayUrl(), String.valueOf(account), String.valueOf(PersonalPrivacyFilterPackageid));
		
		
		
		featureList = new FeatureList();
		featureList.addFeature(
				FeatureListUtil.getPersonalPrivacyFilter("1", "1", null, "5")
				);
		PackageAttrUtil.insert_PackageAttr(
				new PackageAttr(PersonalPrivacyFilterPackageid_NOBlock,"00C10",FeatureListUtil.getFeaturesXML(featureList))
				);		
	

		
		featureList = new FeatureList();
		featureList.addFeature(
				FeatureListUtil.getPersonalPrivacyFilter("1", "1", "0", "5")
				);
		PackageAttrUtil.insert_PackageAttr(
				new PackageAttr(PersonalPrivacyFilterPackageid_Block_0,"00C10",FeatureListUtil.getFeaturesXML(featureList))
				);		
	
		
	}
	
	/**
	 * Bundled text file that the flagged-upload tests expect to be marked with risk "1".
	 */
	private File getFilePrivacyFile(){

		return new File(TestDataSourceUtil.getTXT("Test1_Most_List.txt"));
	
	}
	
	/**
	 * Bundled text file that the tests expect to be marked with risk "0".
	 */
	private File get_None_Target_FilePrivacyFile(){

		return new File(TestDataSourceUtil.getTXT("Test2_None_Target.txt"));
	
	}
	
	/**
	 * Binary-uploads the flagged file, then uploads again into the same folder under the same
	 * name. It checks that the flag, the report rows and sharing all hold across both versions.
	 */
	@Test(description ="")
	public void binaryupload_PrivacyFilter()  throws APIException,IOException, NoSuchAlgorithmException  {	
		String filename =null;
		FileInputStream fis = new FileInputStream( getFilePrivacyFile() );
		String folderid = FileRelayApi.folderCreate(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				FileRelayUtil.createTestFolderName()
				);
		// filename is captured inline so that checkdb can compare it with the report's raw file
		// name.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getWebrelay(),
				this.getTokenPack().getToken(),
				folderid,
				filename =FileRelayUtil.createTestFileName(),
				fis,
				8192						
				);		
		
		FolderBrowse folder = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(), 
				folderid,
				false
				);
		
		// The folder is new, so its first entry is the file just uploaded.
		FileBase file =folder.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
		String risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "1");
		
		// After the first upload, exactly one report row with version "1" is expected.
		checkdb(finishbinaryupload.getFileid(), filename,true,"1");
		
		// The init bean targets the same folder and file name; checkdb below then expects a second
		// version under the first file id.
		Initbinaryupload bean =this.getDefaultInitbinaryupload(folderid);
		bean.setPa(folderid);
		bean.setNatoBase64(filename);			
		bean.setAv("1");  
		
		// 100 generated bytes replace the text content, yet the flag is still expected to read "1"
		// afterwards.
		SHA512CheckSumRandomByteGenerateInputStream is_v1 = 
				new SHA512CheckSumRandomByteGenerateInputStream(100); 
		
		Finishbinaryupload finish_v1 = WebRelayApi.binaryupload(
				this.getTokenPack().getWebrelay(), 
				this.getTokenPack().getToken(),
				bean,
				is_v1, IOUtils.DEFULT_BUFFER_LENGHT, false, 
				false, null, true, null, null,
				null, null, null, "1");
		Assert.assertEquals(finish_v1.getStatus(), 0);
		
		folder = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(), 
				folderid,
				false
				);
		
		file =folder.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), finish_v1.getFileid());
		risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "1");
		
		// Reports for the first file id must now number exactly two, with versions "1" and "2" in
		// any order; each row removes its version from the expected list, which must end empty.
		checkdb(finishbinaryupload.getFileid(), filename,true,"1","2");
		
		Entryinfo info =FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false,finishbinaryupload.getFileid(),true);		
		Assert.assertEquals(info.getIsprivacyrisk(), "1");
		
		// Entry 0 of each list is expected to be the newest upload, which is the second version.
		Getlatestchangeuploadfiles lastchange = FileRelayApi.getlatestchangefiles(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "1",false);
		LastChangeEntry row = lastchange.getEntries().get(0);
		Assert.assertEquals(row.getId(),(finish_v1.getFileid()));
		Assert.assertEquals(row.getIsprivacyrisk(), "1");
		
		Getlatestchangeuploadfiles uploads = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "1",false);
		row = uploads.getEntries().get(0);
		Assert.assertEquals(row.getId(),(finish_v1.getFileid()));
		Assert.assertEquals(row.getIsprivacyrisk(), "1");
		
		// Setting an ACL and an advanced share code on a flagged file are both expected to succeed
		// with status 0.
		ResultBean resultinfo =InfoRelayApi.setACL(			
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				finish_v1.getFileid(),
				null,
				null,
				"0",
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,				
				false
			);
		Assert.assertEquals(resultinfo.getStatus(),0);	
		
		ResultBean resultBean =InfoRelayApi.setAdvancedShareCode(
				this.getTokenPack(),
				this.getTokenPack().getUserid(),
				"0",
				finish_v1.getFileid(),
				null,
				null,
				"0",
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				false
				);
		Assert.assertEquals(resultBean.getStatus(),0);		
		
		
	}
	@Test(description ="")
	public void binaryupload_PrivacyFilter_random()  throws APIException,IOException  {	
		String filename =null;
		// A 100-byte generated stream is also expected to be flagged "1", with one version-"1"
		// report row.
		RandomByteGenerateInputStream fis = new RandomByteGenerateInputStream(100);
		String folderid = FileRelayApi.folderCreate(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				FileRelayUtil.createTestFolderName()
				);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getWebrelay(),
				this.getTokenPack().getToken(),
				folderid,
				filename =FileRelayUtil.createTestFileName(),
				fis,
				8192						
				);		
		
		FolderBrowse folder = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(), 
				folderid,
				false
				);
		
		FileBase file =folder.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
		String risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "1");
		
	
		Entryinfo info =FileRelayApi.getEntryinfo(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(), false,
				finishbinaryupload.getFileid(),
				true);		
		Assert.assertEquals(info.getIsprivacyrisk(), "1");
		
		Getlatestchangeuploadfiles lastchange = FileRelayApi.getlatestchangefiles(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "1",false);
		LastChangeEntry row = lastchange.getEntries().get(0);
		Assert.assertEquals(row.getId(),(finishbinaryupload.getFileid()));
		Assert.assertEquals(row.getIsprivacyrisk(), "1");
		
		Getlatestchangeuploadfiles uploads = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "1",false);
		row = uploads.getEntries().get(0);
		Assert.assertEquals(row.getId(),(finishbinaryupload.getFileid()));
		Assert.assertEquals(row.getIsprivacyrisk(), "1");
		
		checkdb(finishbinaryupload.getFileid(), filename,true,"1");
				
		
		
	}
	
	/**
	 * A zero-byte upload is expected to carry risk "0" in every view and to leave no report rows.
	 */
	@Test(description ="")
	public void binaryupload_no_PrivacyFilter()  throws APIException,IOException  {	
		String filename =null;
		String folderid = FileRelayApi.folderCreate(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				FileRelayUtil.createTestFolderName()
				);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getWebrelay(),
				this.getTokenPack().getToken(),
				folderid,
				filename =FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0),
				8192						
				);		
		
		FolderBrowse folder = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(), 
				folderid,
				false
				);
		
		FileBase file =folder.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
		String risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "0");
		
		checkdb(finishbinaryupload.getFileid(), filename,false);
		
		Entryinfo info =FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(),false,finishbinaryupload.getFileid(),true);		
		Assert.assertEquals(info.getIsprivacyrisk(), "0");
		
		Getlatestchangeuploadfiles lastchange = FileRelayApi.getlatestchangefiles(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "1",false);
		LastChangeEntry row = lastchange.getEntries().get(0);
		Assert.assertEquals(row.getId(),(finishbinaryupload.getFileid()));
		Assert.assertEquals(row.getIsprivacyrisk(), "0");
		
		Getlatestchangeuploadfiles uploads = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "1",false);
		row = uploads.getEntries().get(0);
		Assert.assertEquals(row.getId(),(finishbinaryupload.getFileid()));
		Assert.assertEquals(row.getIsprivacyrisk(), "0");
		
		
	}
	/**
	 * The bundled no-target file is expected to be unflagged, with no report rows.
	 */
	@Test(description ="")
	public void binaryupload_no_PrivacyFilter_Test2_None_Target()  throws APIException,IOException  {	
		String filename =null;
		FileInputStream fis = new FileInputStream( get_None_Target_FilePrivacyFile() );
		String folderid = FileRelayApi.folderCreate(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				FileRelayUtil.createTestFolderName()
				);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				this.getWebrelay(),
				this.getTokenPack().getToken(),
				folderid,
				filename =FileRelayUtil.createTestFileName(),
				fis,
				8192						
				);		
		
		FolderBrowse folder = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(), 
				folderid,
				false
				);
		
		FileBase file =folder.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
		String risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "0");
		
		checkdb(finishbinaryupload.getFileid(), filename,false);
		
		Entryinfo info =FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(),false,finishbinaryupload.getFileid(),true);		
		Assert.assertEquals(info.getIsprivacyrisk(), "0");
		
	}
	/**
	 * Direct upload of one generated byte under a random 10-character Chinese name; the file is
	 * expected to be unflagged, with no report rows.
	 */
	@Test(description ="")
	public void directupload_no_PrivacyFilter() throws APIException,IOException 
	{
		String filename =null;
		
		String folderid = FileRelayApi.folderCreate(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				FileRelayUtil.createTestFolderName()
				);
		
		// The declared length 1 matches the one-byte stream passed with it.
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				this.getWebrelay(),				
				this.getTokenPack().getToken(),
				folderid,
				new RandomByteGenerateInputStream(1),
				1,
				filename =FileRelayUtil.createRandomChinese(10)
				);
		
			
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				folderid,
				false);
		
		FileBase file =folderBrowse.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), bean.getXml_fileid());
		String risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "0");
		
		checkdb(bean.getXml_fileid(), filename,false);
	
		Entryinfo info =FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false,bean.getXml_fileid(),true);		
		Assert.assertEquals(info.getIsprivacyrisk(), "0");
		
	}
	
	@Test(description ="")
	public void directupload_PrivacyFilter() throws APIException,IOException 
	{	
		FileInputStream fis = new FileInputStream( getFilePrivacyFile() );
		
		String filename =null;
		
		String folderid = FileRelayApi.folderCreate(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				FileRelayUtil.createTestFolderName()
				);
		
		// available() on the freshly opened file stream is passed as the upload length, before any
		// byte has been read.
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				this.getWebrelay(),				
				this.getTokenPack().getToken(),
				folderid,
				fis,
				fis.available(),
				filename =FileRelayUtil.createRandomChinese(10)
				);
		
			
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				folderid,
				false);
		
		FileBase file =folderBrowse.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), bean.getXml_fileid());
		String risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "1");
		
		checkdb(bean.getXml_fileid(), filename,true,"1");
		
		Entryinfo info =FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(),false,bean.getXml_fileid(),true);
		Assert.assertEquals(info.getIsprivacyrisk(), "1");
		
	}
	/**
	 * Direct-uploads the flagged file, grants a second user full control on the folder, then
	 * downloads as the owner and as that user under each of the three packages. The owner always
	 * gets every byte. Under 40001 and 40002 the other user gets 0 bytes, with return attribute
	 * "fe" equal to "246"; under 40003 the other user gets the full file.
	 */
	@Test(description ="")
	public void directupload_check_download_PrivacyFilter() throws Exception
	{	
		FileInputStream fis = new FileInputStream( getFilePrivacyFile() );		
		String folderid = FileRelayApi.folderCreate(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"0",
				FileRelayUtil.createTestFolderName()
				);
		
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				this.getWebrelay(),				
				this.getTokenPack().getToken(),
				folderid,
				fis,
				fis.available(),
				FileRelayUtil.createRandomChinese(10)
				);
		
			
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				folderid,
				false);
		
		FileBase file =folderBrowse.getFiles().get(0);
		
		Assert.assertEquals(file.getId(), bean.getXml_fileid());
		String risk =file.getIsprivacyrisk();
		Assert.assertEquals(risk , "1");
		
		// initNormalUser supplies the second account that the folder is shared with.
		Token otherToken =initNormalUser();
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(otherToken.getUserid()));
		
			
		// The ACL is set on the folder id, with "1" where the file-level calls pass "0", so the
		// second user reaches the file through its folder.
		ResultBean resultinfo =InfoRelayApi.setACL(
				this.getTokenPack(), 
				this.getTokenPack().getUserid(),
				"1",
				folderid,
				null,
				null,
				"1",
				null,
				null,
				userids,
				null,
				null,
				null,
				null,
				null,
				null,
				null,				
				false
			);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		
		FastByteArrayOutputStream fos = new FastByteArrayOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(
				this.getTokenPack().getWebrelay(),
				this.getTokenPack().getToken(),
				bean.getXml_fileid(),
				fos);
		// Only sizes are compared, against the source file's length as read from disk; content is
		// not compared.
		Assert.assertEquals(fos.getSize(), getFilePrivacyFile().length());
		
		fos = new FastByteArrayOutputStream();		
		WebStorageBean _bean=WebRelayApi.webrelay_directdownload_OutputStream(
				otherToken.getWebrelay(),
				otherToken.getToken(),
				bean.getXml_fileid(),
				fos);		
		
		Assert.assertEquals(fos.getSize(), 0);
		Assert.assertEquals((String) _bean.getReturnattributes().get("fe"),
				String.valueOf(246));
	
		// The owner's package changes, yet the second user's download is what is checked, so the
		// expected outcome follows the file owner's package.
		UserServiceQuotaUtil.change_user_Packageid(null,
				this.getServicegatewayUrl(), String.valueOf(account), String.valueOf(PersonalPrivacyFilterPackageid_NOBlock));
		
		 fos = new FastByteArrayOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(
				this.getTokenPack().getWebrelay(),
				this.getTokenPack().getToken(),
				bean.getXml_fileid(),
				fos);
		Assert.assertEquals(fos.getSize(), getFilePrivacyFile().length());
				
				
		fos = new FastByteArrayOutputStream();		
		 _bean=WebRelayApi.webrelay_directdownload_OutputStream(
				otherToken.getWebrelay(),
				otherToken.getToken(),
				bean.getXml_fileid(),
				fos);		
		
		Assert.assertEquals(fos.getSize(), 0);
		Assert.assertEquals((String) _bean.getReturnattributes().get("fe"),
				String.valueOf(246));
		
		// The account stays on this package after the test, so any test run later in this class
		// sees 40003.
		UserServiceQuotaUtil.change_user_Packageid(null,
				this.getServicegatewayUrl(), String.valueOf(account), String.valueOf(PersonalPrivacyFilterPackageid_Block_0));
		
		
		 fos = new FastByteArrayOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(
				this.getTokenPack().getWebrelay(),
				this.getTokenPack().getToken(),
				bean.getXml_fileid(),
				fos);
		Assert.assertEquals(fos.getSize(), getFilePrivacyFile().length());
		
		
		fos = new FastByteArrayOutputStream();		
		_bean=WebRelayApi.webrelay_directdownload_OutputStream(
				otherToken.getWebrelay(),
				otherToken.getToken(),
				bean.getXml_fileid(),
				fos);		
		
		// With the third filter argument "0", the shared user is expected to get the whole file.
		Assert.assertEquals(fos.getSize(), getFilePrivacyFile().length());
		
	}
	
	/**
	 * Verifies the risk report rows stored for fileid. With exist false, no rows may be present
	 * and version is ignored. With exist true, the row count must equal the number of versions and
	 * every row must carry filename. Removing each row's version once from a copy of the expected
	 * list must also leave it empty. Example: expected "1","1" with rows "1","2" passes the count
	 * check but leaves one "1", so it fails.
	 */
	private void checkdb(String fileid,String filename, boolean exist,String ...version)
	{
		if (checkdb){
			ArrayList<PersonalPrivacyRiskRepor> list = PersonalPrivacyRiskReportUtil.getPersonalPrivacyRiskRepor(fileid);
			if(!exist){
				
				Assert.assertEquals(list.size(), 0);	
			}else{
				List<String> versionlist = Arrays.asList(version);
				// The list is copied because Arrays.asList returns a fixed-size list whose remove
				// throws.
				ArrayList<String> _list =new ArrayList<String>(versionlist);
				Assert.assertEquals(list.size(), version.length);				
				for(PersonalPrivacyRiskRepor row:list){
					Assert.assertEquals(row.getRawFileName(), filename);	
					
					// remove drops only one matching entry, so each duplicate expected version
					// needs its own row.
					_list.remove(row.getVersion());
					
				}
				Assert.assertEquals(_list.size(), 0);	
				
			}
		}
	}
	
}
