/*
 * Checks a SpeedLimitByUploadSize feature by comparing upload times against baselines. Setup sets
 * the account's limits to 0,0 and stores two package feature lists under _00C10: 10005 limits
 * folders -3 and -5, and 10006 has no folder list. It then creates one folder under -5 and one
 * under 0 and records baseline times for a 3 MiB binary upload and a 3 MiB direct upload into
 * each. After a test switches the account to a package, it uploads again into the created folders
 * and straight into -5 and 0. comaparetime then checks each time ratio against the matching
 * baseline. Teardown sets the limits back to 0,0.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * FeatureList SpeedLimitByUploadSize TestCase
 *
 */
@TestDescription(testname="Other")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Bandwidth_Limit_by_filesize extends WebRelayStorageFactory {
	private static final long serialVersionUID = 8708759319681718030L;
	private long account;
	private static final long Upload = 512;
	private static final long Download = 512;
	/**
	 * Package ids written into PackageAttr in setup and later assigned to the account by the
	 * tests.
	 */
	private static final int packageid_FeatureList = 10005;
	private static final int packageid_FeatureList_not_set_root = 10006;
	private static final String _00C10 = "00C10";
	private String syncCenter_folderid;
	private String root_folderid;
	/**
	 * Baseline times in ms, measured in setup before any package switch; every ratio in the tests
	 * divides by one of these four.
	 */
	private long syncCenter_folderid_use;
	private long root_folderid_use;
	private long syncCenter_Directupload_folderid_use;
	private long root_Directupload_folderid_use;
	
	@BeforeClass
	public void beforeClass_Test_Bandwidth_Limit_by_filesize() throws Exception{

		super.requestToken_base();
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccount();
		
		// Baselines are taken after this 0,0 setting, so later times are measured against it.
		UserServiceQuotaUtil.change_user_bandwidth(null,getServicegatewayUrl(),account,0,0);
		//Init
		FeatureList featureList = new FeatureList();
		
		featureList.addFeature(FeatureListUtil.getFeature_Share_Download("1", String.valueOf(Download), "1"));
		String xml = FeatureListUtil.getFeaturesXML(featureList);
		
		// Package with speed limit applied to the -3 and -5 folders
		featureList = new FeatureList();
		
		// Speed limit of Upload for the folder list "-3,-5,". The test on package 10005 expects
		// uploads under -5 to slow down and uploads under 0 not to.
		featureList.addFeature(FeatureListUtil.getFeature_SpeedLimitByUploadSize("1", "1", String.valueOf(Upload), "-3,-5,"));
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(packageid_FeatureList,_00C10,FeatureListUtil.getFeaturesXML(featureList)));
		
		featureList = new FeatureList();
		// Same feature with a null folder list, stored as package 10006; its method expects every
		// upload location to slow down, root included.
		featureList.addFeature(FeatureListUtil.getFeature_SpeedLimitByUploadSize("1", "1", String.valueOf(Upload), null));
		xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(packageid_FeatureList_not_set_root,_00C10,FeatureListUtil.getFeaturesXML(featureList)));
		
		
		// One folder under -5 and one under 0; the tests compare uploads into these with uploads
		// straight into -5 and 0.
		syncCenter_folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName());
		root_folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Binary upload baselines first, then direct upload baselines; each is a single timed
		// upload of 1024*1024*3 = 3145728 bytes, the same size as Length.
		syncCenter_folderid_use = getBinaryuploadTime(syncCenter_folderid,1024*1024*3);
		root_folderid_use = getBinaryuploadTime(root_folderid,1024*1024*3);
		syncCenter_Directupload_folderid_use = getDirectuploadTime(syncCenter_folderid,1024*1024*3);
		root_Directupload_folderid_use= getDirectuploadTime(root_folderid,1024*1024*3);
		ThreadUtil.sleep_sec(61);
	}
	
	/**
	 * 3145728 bytes, equal to the baseline size, so each ratio compares uploads of the same
	 * length.
	 */
	private final long Length = 1024*1024*3;

	/**
	 * Clears the limits with 0,0; the package id assigned by a test stays on the account.
	 */
	@AfterClass
	public void afterClass_Test_Directupload() throws APIException, IOException{
		UserServiceQuotaUtil.change_user_bandwidth(null, getServicegatewayUrl(), account, 0, 0);
	}
	
	/**
	 * The default check expects the current time to show a clear slowdown against the baseline.
	 */
	private void comaparetime(long curr,long orig){
		comaparetime(curr,orig,false);
	}
	
	/**
	 * The ratio is curr / orig rounded to the nearest whole number. With same it must be 1 or 2:
	 * 3600 ms over 2500 ms is 1.44, which rounds to 1 and passes. Otherwise it must be at least 4:
	 * 12000 over 2500 is 4.8, which rounds to 5 and passes, while 8000 over 2500 rounds to 3 and
	 * fails. The failure message is the rounded ratio.
	 */
	private void comaparetime(long curr,long orig,boolean same){
		// The long is turned into a double through its string form, so the division is floating
		// point and not long division.
		int result = (int) Math.round( Double.valueOf(String.valueOf(curr))/orig);
		if(same)
			Assert.assertTrue(result>=1 &&  result <=2,String.valueOf(result));
		else
			Assert.assertTrue(result>=4 , String.valueOf(result));
	}
	
	/**
	 * Switches the account to package 10005, which carries the -3,-5 folder list, then takes all
	 * eight timings before checking any of them.
	 */
	@Test(description="")
	public void bandwidth_SpeedLimitByUploadSize() throws APIException, IOException{
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), String.valueOf(account), String.valueOf(packageid_FeatureList));
		
		// The _1 and _2 timings upload into the created -5 subfolder and into -5 itself; _3 and
		// _4, despite their prefix, upload into the created root folder and into 0.
		long syncCenter_folderid_use_1 = getBinaryuploadTime(syncCenter_folderid,Length);
		long syncCenter_Directupload_folderid_use_1 = getDirectuploadTime(syncCenter_folderid,Length);
		long syncCenter_folderid_use_2 = getBinaryuploadTime("-5",Length);
		long syncCenter_Directupload_folderid_use_2 = getDirectuploadTime("-5",Length);
		long syncCenter_folderid_use_3 = getBinaryuploadTime(root_folderid ,Length);
		long syncCenter_Directupload_folderid_use_3 = getDirectuploadTime(root_folderid ,Length);
		long syncCenter_folderid_use_4 = getBinaryuploadTime("0",Length);
		long syncCenter_Directupload_folderid_use_4 = getDirectuploadTime("0",Length);
		
		// Both -5 locations are measured against the -5 baselines and must be at least 4 times
		// slower.
		comaparetime(syncCenter_folderid_use_1, syncCenter_folderid_use);
		comaparetime(syncCenter_folderid_use_2, syncCenter_folderid_use);
		comaparetime(syncCenter_Directupload_folderid_use_1, syncCenter_Directupload_folderid_use);
		comaparetime(syncCenter_Directupload_folderid_use_2, syncCenter_Directupload_folderid_use);
		
		// Root locations are measured against the root baselines and must stay within 1 to 2
		// times.
		comaparetime(syncCenter_folderid_use_3, root_folderid_use,true);
		comaparetime(syncCenter_folderid_use_4, root_folderid_use,true);
		comaparetime(syncCenter_Directupload_folderid_use_3, root_Directupload_folderid_use,true);
		comaparetime(syncCenter_Directupload_folderid_use_4, root_Directupload_folderid_use,true);
	}
	
	/**
	 * Runs the same eight uploads under package 10006 and expects every one, root included, to be
	 * at least 4 times slower than its baseline.
	 */
	public void bandwidth_SpeedLimitByUploadSize_FeatureList_not_set_root() throws APIException, IOException{
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), String.valueOf(account), String.valueOf(packageid_FeatureList_not_set_root));
		
		long syncCenter_folderid_use_1 = getBinaryuploadTime(syncCenter_folderid,Length);
		long syncCenter_Directupload_folderid_use_1 = getDirectuploadTime(syncCenter_folderid,Length);
		long syncCenter_folderid_use_2 = getBinaryuploadTime("-5",Length);
		long syncCenter_Directupload_folderid_use_2 = getDirectuploadTime("-5",Length);
		long syncCenter_folderid_use_3 = getBinaryuploadTime(root_folderid ,Length);
		long syncCenter_Directupload_folderid_use_3 = getDirectuploadTime(root_folderid ,Length);
		long syncCenter_folderid_use_4 = getBinaryuploadTime("0",Length);
		long syncCenter_Directupload_folderid_use_4 = getDirectuploadTime("0",Length);
		
		comaparetime(syncCenter_folderid_use_1, syncCenter_folderid_use);
		comaparetime(syncCenter_folderid_use_2, syncCenter_folderid_use);
		comaparetime(syncCenter_Directupload_folderid_use_1, syncCenter_Directupload_folderid_use);
		comaparetime(syncCenter_Directupload_folderid_use_2, syncCenter_Directupload_folderid_use);
		
		comaparetime(syncCenter_folderid_use_3, root_folderid_use);
		comaparetime(syncCenter_folderid_use_4, root_folderid_use);
		comaparetime(syncCenter_Directupload_folderid_use_3, root_Directupload_folderid_use);
		comaparetime(syncCenter_Directupload_folderid_use_4, root_Directupload_folderid_use);
		
	}
	
	/**
	 * Times one binary upload of length random bytes into the folder id given as root and returns
	 * the elapsed ms. The status and file id checks run after the clock stops, so they do not add
	 * to the time.
	 */
	private long getBinaryuploadTime(String root ,long length) throws APIException, IOException{
		long time = System.currentTimeMillis();
		Finishbinaryupload finishbinaryupload  = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),root ,
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(
						length), 8192);
		long use = System.currentTimeMillis() - time;
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());
		return use;
	}
	
	/**
	 * Works like getBinaryuploadTime but through the direct upload call, which is also given
	 * length; it asserts that the status string is "0".
	 */
	private long getDirectuploadTime(String root,long length) throws APIException, IOException{
		long time = System.currentTimeMillis();
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),root,
				new RandomByteGenerateInputStream(length), length,
				FileRelayUtil.createTestFileName());
		long use = System.currentTimeMillis() - time;
		Assert.assertEquals(bean.getXml_status(), String.valueOf(0));
		Assert.assertNotNull(bean.getXml_fileid());
		return use;
	}

}
