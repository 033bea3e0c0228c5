/*
 * Tests web relay direct download of shared files and the daily shared-download quota charged to
 * the owning account. beforeClass registers a user, creates package rows with share-download
 * feature lists and moves the user onto one. The tests upload random bytes as that user, share
 * them, download with the base class token pack, then read the user's quota row and email queue.
 * The fields info, token and total are shared across tests, so the dependsOnMethods chain from
 * directdownload_at_self through directdownload_null_featurelist sets the order. afterClass
 * restores the user's original package and deletes the package rows.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.UrlParameterParser;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.Shareddownloadquota;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.ShareddownloadquotaUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Directdownload")
@TestCaseType(name = "directdownload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directdownload_ShareDownload extends
                                             WebRelayStorageFactory {
	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Passed as the second PackageAttr field for each package row this class inserts.
	 */
	private static final String _00C10="00C10";
	/**
	 * Sent as the middle argument of getFeature_Share_Download, as the string "2".
	 */
	private static final int Download=2;
	/**
	 * Download scaled by 1024*1024, giving 2097152, the same figure the over-quota tests write
	 * inline as 2*1024*1024.
	 */
	private static final int Download_bytes=Download*1024*1024;
	/**
	 * Registered in beforeClass; its account owns the uploaded files and the quota row every test
	 * reads.
	 */
	private TestUserInfo info;
	private Token token;
	/**
	 * Ids of package attribute rows; afterClass deletes all four ids.
	 */
	private static final int packageid_FeatureList=9999;
	private static final int packageid_null_FeatureList=10000;
	private static final int packageid_disabble=10001;
	private static final int packageid_sharedownload_0_FeatureList=11101;	
	/**
	 * Running byte count expected in the user's quota row for today. It starts at 0, and each test
	 * that downloads a shared file through the token pack adds size before the download.
	 * directdownload_other_over compares the row with it and then overwrites it.
	 */
	private long total;
	/**
	 * These strings must equal the test method names exactly, because TestNG resolves
	 * dependsOnMethods by name, so renaming a method means editing its constant.
	 */
	private static final String Directdownload_at_self="directdownload_at_self";
	private static final String Directdownload_other_account_files_with_share_fileid_ar_root="directdownload_other_account_files_with_share_fileid_ar_root";
	private static final String Directdownload_other_over="directdownload_other_over";
	
	@BeforeClass
	public void beforeClass_Directdownload_ShareDownload() throws Exception {
		// The user is registered and signed in once; every test except
		// directdownload_contentprovide_account_files uploads as this user.
		info = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
		                                         ServicePortalApi.getRegisterBean(false,
		                                                                          null,
		                                                                          true,
		                                                                          true));
		
		token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
		                                       new RequestTokenBean(info.getUserid(),
		                                                            info.getHashpwd()),
		                                       false,
		                                       false,
		                                       false);
		
		// First feature list, with share download switched on ("1") and Download as its limit; its
		// XML becomes the package row's attributes.
		FeatureList featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil.getFeature_Share_Download("1",
                                                                        String.valueOf(Download),
                                                                        "1"));
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(packageid_FeatureList,_00C10,FeatureListUtil.getFeaturesXML(featureList)));
		// Removing any quota rows for the account makes directdownload_at_self start from an empty
		// list, and keeps total in step with the row.
		ShareddownloadquotaUtil.delete_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		// Emptying the account's email queue is what lets directdownload_other_over expect exactly
		// one queued email.
		EmailQueueUtil.clearemail_account(info.getAccountstr());
		
		// A package row with no feature list at all, used by directdownload_null_featurelist.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(packageid_null_FeatureList,_00C10,null));
		
		featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil.getFeature_Share_Download("0",
                                                                        String.valueOf(Download),
                                                                        "1"));
		// Same feature as the first list but with the first argument "0";
		// directdownload_null_featurelist moves the second account onto this package.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(packageid_disabble,_00C10,FeatureListUtil.getFeaturesXML(featureList)));
		// Moving the user onto the enabled package happens only after all rows are inserted, so
		// the package it points at already exists.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), info.getAccountstr(),String.valueOf(packageid_FeatureList));
		
		featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil.getFeature_Share_Download("1",
                                                                        String.valueOf(0),
                                                                        "1"));
		
		// Waits 61 seconds after the package and quota changes before the first test runs.
		ThreadUtil.sleep_sec(61);
	}
	
	@AfterClass
	public void afterClass_Directdownload_ShareDownload() throws APIException,
	                                                     IOException {
		// Puts the user back on the package id recorded at registration before the package rows it
		// may point at are deleted.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), info.getAccountstr(),String.valueOf(info.getPackageinfo().getId()));
		PackageAttrUtil.delete_PackageAttr(packageid_FeatureList);
		PackageAttrUtil.delete_PackageAttr(packageid_null_FeatureList);
		PackageAttrUtil.delete_PackageAttr(packageid_disabble);
		PackageAttrUtil.delete_PackageAttr(packageid_sharedownload_0_FeatureList);
	}
	
	
	@Test(description = "")
	public void directdownload_at_self() throws APIException,
	                            IOException {
		// 1025 bytes is one byte past 1024, the size most tests use and add to total.
		int size = 1025;
		String root = FileRelayApi.folderCreate(token,
		                                        info.getUserid(),
		                                        "0",
		                                        FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,
		                                                                     true);
		String fileid = WebRelayApi.binaryupload(token.getWebrelay(),
		                                         token.getToken(),
		                                         root,
		                                         filename,
		                                         is,
		                                         8192).getFileid();
		// Shares the new folder, not the file, by passing "0" and the folder id; the file inside
		// is then downloaded by id.
		FileRelayApi.setshareentry(token,
		                           info.getUserid(),
		                           "0",
		                           root);
		// The download uses the owner's own token, unlike the later tests, which use
		// getTokenPack().
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(token.getWebrelay(),
		                                                          token.getToken(),
		                                                          fileid,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null);
		// The final false arguments and is.getKeep() bytes are the same in every successful
		// download check, so the content must match what was uploaded.
		checkdownload_attributes(bean,
		                         filename,
		                         size,
		                         false,
		                         is.getKeep().toByteArray(),
		                         false);
		// A download by the owner leaves no quota row, so the list must be empty and total stays
		// 0.
		List<Shareddownloadquota.Data> list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 0);
	}
	/**
	 * Formats the current local date as year, month and day digits, the form the quota row's date
	 * column is compared with.
	 */
	private String getToday(){
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		return sd.format(new Date());
	}
	/**
	 * Needs directdownload_at_self to pass first so the quota list begins empty for the account.
	 */
	@Test(description = "", dependsOnMethods=Directdownload_at_self)
	public void directdownload_other_account_files_with_share_fileid() throws APIException,
	IOException {
		int size = 1025;
		// total grows before each download, so after this test it holds two more 1025-byte
		// downloads than before, 2050 if it started at 0.
		total=total+size;
		String root = FileRelayApi.folderCreate(token,
		                                        info.getUserid(),
		                                        "0",
		                                        FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,
		                                                                     true);
		String fileid = WebRelayApi.binaryupload(token.getWebrelay(),
		                                         token.getToken(),
		                                         root,
		                                         filename,
		                                         is,
		                                         8192).getFileid();
		FileRelayApi.setshareentry(token,
		                           info.getUserid(),
		                           "0",
		                           root);
		// getTokenPack() comes from the base class; the quota charged is still looked up by info's
		// account, the file's owner.
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
		                                                          getTokenPack().getToken(),
		                                                          fileid,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null);
		checkdownload_attributes(bean,
		                         filename,
		                         size,
		                         false,
		                         is.getKeep().toByteArray(),
		                         false);
		// Downloading the same file a second time is charged again, adding another 1025 bytes.
		total=total+size;
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(),
                fileid,
                null,
                null,
                null,
                null,
                null);
		
		checkdownload_attributes(bean,
               filename,
               size,
               false,
               is.getKeep().toByteArray(),
               false);
		
		// Both downloads land in a single row for today, with notifyemail "0" and quota usage
		// equal to the running total.
		List<Shareddownloadquota.Data> list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		Shareddownloadquota.Data data = list.get(0);
		Assert.assertEquals(data.getDate(),getToday());
		Assert.assertEquals(data.getNotifyemail(),"0");
		Assert.assertEquals(data.getQuotausage(),total);
		
	}
	/**
	 * Shares a single file at the root instead of a folder; it also feeds
	 * directdownload_other_over through dependsOnMethods.
	 */
	@Test(description = "", dependsOnMethods=Directdownload_at_self)
	public void directdownload_other_account_files_with_share_fileid_ar_root() throws APIException,
	IOException {
		int size = 1025;
		total=total+size;
		String root = "0";
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,
		                                                                     true);
		// Uploaded through FileRelayApi.fileUpload into root "0" rather than through the web relay
		// binary upload.
		String fileid = FileRelayApi.fileUpload(token,root,filename,is);
		// Shares the file itself by passing "1" and the file id, where the folder shares pass "0"
		// and a folder id.
		FileRelayApi.setshareentry(token,
		                           info.getUserid(),
		                           "1",
		                           fileid);
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
		                                                          getTokenPack().getToken(),
		                                                          fileid,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null);
		checkdownload_attributes(bean,
		                         filename,
		                         size,
		                         false,
		                         is.getKeep().toByteArray(),
		                         false);
		
		List<Shareddownloadquota.Data> list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		Shareddownloadquota.Data data = list.get(0);
		Assert.assertEquals(data.getDate(),getToday());
		Assert.assertEquals(data.getNotifyemail(),"0");
		// Usage still equals total, so a download of a shared file at the root is charged just
		// like one inside a shared folder.
		Assert.assertEquals(data.getQuotausage(),total);
	}
	
	/**
	 * Checks the boundary: a download that starts below the limit succeeds even though it ends
	 * past it. Its first download is not added to total, because the row is reset to total before
	 * the test returns.
	 */
	@Test(description = "", dependsOnMethods=Directdownload_at_self)
	public void directdownload_other_account_files_with_just_over() throws APIException,
	IOException {
		int size = 1025;
		// A fresh token for the same user shadows the token field inside this method.
		Token token=ServiceGateWayApi.requsetToken(getServicegatewayUrl(), info.getUserid(), info.getHashpwd());
		String root = "0";
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,
		                                                                     true);
		String fileid = FileRelayApi.fileUpload(token,root,filename,is);
		// The file is shared through setAdvancedShareCode rather than setshareentry.
		InfoRelayApi.setAdvancedShareCode(token,
		                                  info.getUserid(),
		                                  "0",
		                                  fileid,
		                                  null,
		                                  null,
		                                  null,
		                                  null,
		                                  null,
		                                  null,
		                                  false);
		WebStorageBean bean1 = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
		                                                          getTokenPack().getToken(),
		                                                          fileid,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null);
		checkdownload_attributes(bean1,
		                         filename,
		                         size,
		                         false,
		                         is.getKeep().toByteArray(),
		                         false);
		
		// The limit written as bytes; one byte below it is stored next.
		long oldtotal=2*1024*1024;
		// Forces today's usage to 2097151 directly in the quota store, one byte under 2097152.
		ShareddownloadquotaUtil.update_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount(), getToday(), oldtotal-1);
		
		bean1 = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(),
                fileid,
                null,
                null,
                null,
                null,
                null);
		// The row is read before the reset below, so the asserts see the value the second download
		// produced.
		List<Shareddownloadquota.Data> list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		
		// Restores usage to total so the later tests see only the bytes they account for, which
		// also discards this test's first download.
		ShareddownloadquotaUtil.update_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount(), getToday(), total);
		checkdownload_attributes(bean1,
		         filename,
		         size,
		         false,
		         is.getKeep().toByteArray(),
		         false);
		
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		Shareddownloadquota.Data data = list.get(0);
		Assert.assertEquals(data.getDate(),getToday());
		Assert.assertEquals(data.getNotifyemail(),"0");
		// Usage is 2097151 + 1025 = 2098176, so the whole download was charged even though it
		// crossed the limit.
		Assert.assertEquals(data.getQuotausage(),oldtotal+size-1);
	}
	
	/**
	 * Depends on the root-share test, so total already holds at least its 1025 bytes.
	 */
	@Test(description = "", dependsOnMethods=Directdownload_other_account_files_with_share_fileid_ar_root)
	public void directdownload_other_over() throws APIException,
	IOException {
		// 2097153 bytes, one more than the limit, so starting from any total the download would
		// end past 2097152.
		int size = (2*1024*1024)+1;
		Token token=ServiceGateWayApi.requsetToken(getServicegatewayUrl(), info.getUserid(), info.getHashpwd());
		String root = FileRelayApi.folderCreate(token,
        info.getUserid(),
        "0",
        FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,
		                                                                     true);
		String fileid = WebRelayApi.binaryupload(token.getWebrelay(),
		                                         token.getToken(),
		                                         root,
		                                         filename,
		                                         is,
		                                         8192).getFileid();
		FileRelayApi.setshareentry(token,
		                           info.getUserid(),
		                           "0",
		                           root);
		// Expected to be refused: the bean still carries a return URL, and its "fe" attribute
		// holds the error code.
		WebStorageBean bean1 = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
		                                                          getTokenPack().getToken(),
		                                                          fileid,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null);
		Assert.assertNotNull(bean1.getReturnurl());
		// 261: share download quota exceeded
		Assert.assertEquals((String) bean1.getReturnattributes().get("fe"),String.valueOf(261));
		
		// Usage is unchanged at total, so a refused download is not charged; notifyemail switches
		// to "1".
		List<Shareddownloadquota.Data> list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		Shareddownloadquota.Data data = list.get(0);
		Assert.assertEquals(data.getDate(),getToday());
		Assert.assertEquals(data.getNotifyemail(),"1");
		Assert.assertEquals(data.getQuotausage(),total);
		
		// Exactly one email is queued, with scenario "41", type "71" and a uri whose rq parameter
		// is "1"; its id is kept to compare after the second refusal.
		ArrayList<EmailQueue> emaillist = EmailQueueUtil.getEmailQueue_by_account(String.valueOf(info.getAccount()));
		
		Assert.assertNotNull(emaillist);
		Assert.assertEquals(emaillist.size(), 1);
		
		EmailQueue row= emaillist.get(0); 
		Assert.assertEquals(row.getScenario(),"41");
		Assert.assertEquals(row.getType(),"71");
		checkuri(row.getUri(),"1");
		String emailId=row.getEmailId();

		//the second over
		
		total=(2*1024*1024)+1;
		// Puts usage one byte over the limit, 2097153, before a 1-byte download.
		ShareddownloadquotaUtil.update_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount(), getToday(), total);
		
		// A new 1-byte file goes into the same shared folder with the name suffixed "1", so it is
		// covered by the existing folder share.
		size = 1;
		is = new RandomByteGenerateInputStream(size,
		                                            true);
		fileid = WebRelayApi.binaryupload(token.getWebrelay(),
		                                         token.getToken(),
		                                         root,
		                                         filename+"1",
		                                         is,
		                                         8192).getFileid();
		// Even a single byte is refused once usage is already past the limit.
		bean1 = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
		                                                           getTokenPack().getToken(),
		                                                           fileid,
		                                                           null,
		                                                           null,
		                                                           null,
		                                                           null,
		                                                           null);
		Assert.assertNotNull(bean1.getReturnurl());
		Assert.assertEquals((String) bean1.getReturnattributes().get("fe"),String.valueOf(261));
		
		list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		data = list.get(0);
		Assert.assertEquals(data.getDate(),getToday());
		Assert.assertEquals(data.getNotifyemail(),"1");
		// Usage stays at 2097153, and total now holds that value for any later check.
		Assert.assertEquals(data.getQuotausage(),total);
		emaillist = EmailQueueUtil.getEmailQueue_by_account(info.getAccountstr());
		Assert.assertNotNull(emaillist);
		Assert.assertEquals(emaillist.size(), 1);
		row= emaillist.get(0); 
		Assert.assertEquals(row.getScenario(),"41");
		Assert.assertEquals(row.getType(),"71");
		checkuri(row.getUri(),"1");
		// Still one email with the same id, so a second refusal on the same day queues no new
		// email.
		Assert.assertEquals(row.getEmailId(),emailId);
	}
	
	/**
	 * Runs after directdownload_other_over, which left notifyemail at "1" for this user's row.
	 */
	@Test(description = "", dependsOnMethods=Directdownload_other_over)
	public void directdownload_null_featurelist() throws APIException,
	IOException {
		// Puts the original user on the package whose feature list is null.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), info.getAccountstr(),String.valueOf(packageid_null_FeatureList));
		int size = 123;
		// A second account is registered here and owns the 123-byte file, so this download is
		// charged to it and not to info.
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
		                                            ServicePortalApi.getRegisterBean(false,
		                                                                             null,
		                                                                             true,
		                                                                             true));
		
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
		                                       new RequestTokenBean(otherInfo.getUserid(),
		                                                            otherInfo.getHashpwd()),
		                                       false,
		                                       false,
		                                       false);
		String root = FileRelayApi.folderCreate(otherToken,
		                                        otherToken.getUserid(),
		                                        "0",
                FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,
		                                                                     true);
		String fileid = WebRelayApi.binaryupload(otherToken.getWebrelay(),
		                                         otherToken.getToken(),
		                                         root,
		                                         filename,
		                                         is,
		                                         8192).getFileid();
		FileRelayApi.setshareentry(otherToken,
                otherToken.getUserid(),
                "0",
                root);
		// Succeeds even though the owner has just been created with no shared-download setup in
		// this class.
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
		                                                          getTokenPack().getToken(),
		                                                          fileid,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null);
		checkdownload_attributes(bean,
		                         filename,
		                         size,
		                         false,
		                         is.getKeep().toByteArray(),
		                         false);
		
		// Only info's row is read; it is still a single row with notifyemail "1". Quota usage is
		// not asserted here.
		List<Shareddownloadquota.Data> list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		Shareddownloadquota.Data data = list.get(0);
		Assert.assertEquals(data.getDate(),getToday());
		Assert.assertEquals(data.getNotifyemail(),"1");
		
		// Moves the file's owner onto the package whose share-download feature has "0" as its
		// first argument.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(),String.valueOf(packageid_disabble));
		
		// The download is still served in full after that package change.
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
	                getTokenPack().getToken(),
	                fileid,
	                null,
	                null,
	                null,
	                null,
	                null);
		checkdownload_attributes(bean,
	                 filename,
	                 size,
	                 false,
	                 is.getKeep().toByteArray(),
	                 false);
		
		list=ShareddownloadquotaUtil.get_Shareddownloadquota(null, getServicegatewayUrl(), info.getAccount());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		data = list.get(0);
		Assert.assertEquals(data.getDate(),getToday());
		Assert.assertEquals(data.getNotifyemail(),"1");
	}
	
	/**
	 * Parses the email uri's query parameters and compares the rq value with the expected one; if
	 * the parameter is missing, map.get returns null and the equality assert fails.
	 */
	private void checkuri(String uri, String rq) throws UnsupportedEncodingException{
		UrlParameterParser parser = new UrlParameterParser();
		HashMap<String,String> map=parser.parse(uri);

		String _rq = map.get("rq");
		Assert.assertNotNull(rq);
		Assert.assertEquals(_rq, rq);

	}
	
	
	/**
	 * Has no dependsOnMethods and checks no quota rows, so it does not touch total.
	 */
	@Test(description = "")
	public void directdownload_contentprovide_account_files() throws Exception {
		// initContentProviderUser comes from the base class; the file is uploaded but never shared
		// before the download.
		Token contentProviderToken = initContentProviderUser();
		int size = 1025;
		String root = FileRelayApi.folderCreate(contentProviderToken,
		                                        contentProviderToken.getUserid(),
		                                        "0",
                FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,
		                                                                     true);
		String fileid = WebRelayApi.binaryupload(contentProviderToken.getWebrelay(),
		                                         contentProviderToken.getToken(),
		                                         root,
		                                         filename,
		                                         is,
		                                         8192).getFileid();
		// The base class token pack downloads another account's unshared file and must get the
		// exact bytes back.
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
		                                                          getTokenPack().getToken(),
		                                                          fileid,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null,
		                                                          null);
		checkdownload_attributes(bean,
		                         filename,
		                         size,
		                         false,
		                         is.getKeep().toByteArray(),
		                         false);
		
		// A second download uses a live update token with the LiveUpdate sid.
		Token liveUpdateToken = ServiceGateWayApi.requestLiveUpdateToken(getServicegatewayUrl(),
		                                                                 false);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The stream variant writes the body into bos instead of into the bean.
		bean = WebRelayApi.webrelay_directdownload_OutputStream(liveUpdateToken.getWebrelay(),
		                                                        liveUpdateToken.getToken(),
		                                                        fileid,
		                                                        bos,
		                                                        SIDEnum.LiveUpdate.getsid());
		// Copies the streamed bytes onto the bean so checkdownload_attributes can compare them
		// with the uploaded content.
		bean.setData(bos.toByteArray());
		checkdownload_attributes(bean,
		                         filename,
		                         size,
		                         false,
		                         is.getKeep().toByteArray(),
		                         false);
	}
	
}
