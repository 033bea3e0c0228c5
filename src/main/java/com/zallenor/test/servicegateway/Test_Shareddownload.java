/*
 * Tests the service gateway's shared-download-quota endpoints with TestNG: reading the per-day
 * usage list, switching the enable-quota-limit flag, and asking whether a file or folder exceeds
 * its download quota. The factory creates the test instances from the data provider, and
 * beforeClass prepares each user. It resets the package's 00C10 attribute, fetches a token, and
 * replaces the account's quota rows with nine past days plus a row for today showing 500*1024*1024
 * of usage. The seeded rows, kept in list, are the expected values for the listing tests. The
 * quota-check tests rewrite the package feature list between calls, moving the limit across
 * today's usage.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.Shareddownloadquota;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.AServicegatewayTestFactory;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.ShareddownloadquotaUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "AccountInfo")
@TestCaseType(name = "getaccountinfo", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Shareddownload extends AServicegatewayTestFactory implements
		TestConstantCollection{
	
	/**
	 * Package attribute key whose value carries the feature-list XML; beforeClass recreates it
	 * empty and the quota-check tests overwrite it with update_PackageAttr.
	 */
	private static final String _00C10 = "00C10";
	private static final long serialVersionUID = 1L;
	private long accountid;
	private long packageid;
	/**
	 * Rows read back right after seeding; check_data compares the endpoint's rows with these by
	 * position, and the list is reloaded whenever beforeClass runs again.
	 */
	private List<Shareddownloadquota.Data> list;
	/**
	 * Token from requsetToken, used by FileRelayApi, WebRelayApi and InfoRelayApi to create,
	 * upload and remove test items.
	 */
	private Token token;
	/**
	 * Limit value that the quota-check tests place their feature limits around; it equals the 500
	 * in today's seeded usage of 500*1024*1024.
	 */
	private static final int Download=500;
	@Factory
	public Object[] factory() {
		// Builds the test instances from this class's TestDataUtil test-case type, so beforeClass
		// and every test run once per provided instance.
		return new CommonServicegatewayProvider<>(
				TestDataUtil.getTestCaseType(this), Test_Shareddownload.class)
				.provideData();
	}

	@BeforeClass
	public void beforeClass() throws APIException, IOException {
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getUserid());
		// The package id keys every PackageAttrUtil call, so the feature limits set later apply to
		// this user's package.
		packageid = testUserInfo.getPackageinfo().getId();
		// The old attribute is deleted before the insert, so the package ends up with one freshly
		// inserted 00C10 row whose value is empty.
		PackageAttrUtil
				.delete_PackageAttr(packageid);
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(packageid,
				_00C10, ""));
		//清空資料
		PackageAttrUtil.update_PackageAttr_FeatureList_null(packageid);
		// The account id, not the user id, keys the quota rows in ShareddownloadquotaUtil.
		accountid=testUserInfo.getAccount();
		token=ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				getUserid(),getHashpwd());
		
		
		/* 清空資料 */
		ShareddownloadquotaUtil.delete_Shareddownloadquota(getFactory()
				.getEnv(), getServicegatewayUrl(), accountid);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		/* 新增九筆今天以前的資料 */
		for (int i = 1; i <= 9; i++) {
			// c is reused, so each pass subtracts i from the date the previous pass already moved.
			// The rows therefore fall 1, 3, 6, 10, 15, 21, 28, 36 and 45 days before today, and a
			// lenient Calendar rolls negative days into earlier months.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - i);
			// Usage is (i+2)*1024*1024, so it runs from 3145728 for i=1 up to 11534336 for i=9;
			// the last two arguments are passed unchanged as "0" and "1".
			ShareddownloadquotaUtil.intsert_Shareddownloadquota(getFactory()
					.getEnv(), getServicegatewayUrl(), accountid,
					sdf.format(c.getTime()), String.valueOf((i + 2) * 1024
							* 1024), "0", "1");
		}

		// Uses a new Calendar because c has been moved back in time; today's usage is 524288000,
		// which the Download boundary in the quota-check tests is measured against.
		ShareddownloadquotaUtil.intsert_Shareddownloadquota(getFactory()
				.getEnv(), getServicegatewayUrl(), accountid,
				sdf.format(Calendar.getInstance().getTime()),
				String.valueOf(500 * 1024 * 1024), "0", "1");

		// Read after all ten inserts, so the expected list holds today's row and the nine past
		// rows in the order this util returns them.
		list = ShareddownloadquotaUtil.get_Shareddownloadquota(getFactory()
				.getEnv(), getServicegatewayUrl(), accountid);

	}
	
	@Test
	public void getShareddownloadquota_statuscode_235() throws IOException, APIException {
		// A row count of 8 is expected to be rejected with 235, while 7 and 4 are accepted in the
		// tests below.
		int row = 8;
		Shareddownloadquota shareddownloadquota = ServiceGateWayApi.getshareddownloadquota(getServicegatewayUrl(),
				getUserid() , String.valueOf(row),false);
		Assert.assertEquals(shareddownloadquota.getStatus(), 235);
	}
	
	@Test
	public void getShareddownloadquota_usrid_not_existed() throws IOException,APIException {
		// Keeps the row count 8 and appends a suffix to the user id to form an unknown user; the
		// expected status is still 235.
		int row = 8;
		Shareddownloadquota shareddownloadquota = ServiceGateWayApi.getshareddownloadquota(getServicegatewayUrl(),
				getUserid()+"aaaaa", String.valueOf(row),false);
		Assert.assertEquals(shareddownloadquota.getStatus(), 235);
	}

	@Test
	public void getShareddownloadquota() throws IOException, APIException {
		// A row count of 7 returns status 0 and exactly 7 rows, which must match the first 7
		// seeded rows in order.
		int row = 7;
		Shareddownloadquota shareddownloadquota = ServiceGateWayApi.getshareddownloadquota(getServicegatewayUrl(),
				getUserid(), String.valueOf(row),false);
		Assert.assertEquals(shareddownloadquota.getStatus(), 0);
		check_data(shareddownloadquota.getList(), row);
		// A second, smaller count checks that the endpoint cuts the same ordering down to the
		// first 4 rows.
		row = 4;
		shareddownloadquota = ServiceGateWayApi.getshareddownloadquota(getServicegatewayUrl(),
				getUserid(), String.valueOf(row),false);
		Assert.assertEquals(shareddownloadquota.getStatus(), 0);
		check_data(shareddownloadquota.getList(), row);
	}
		
	@Test
	public void getShareddownloadquota_ssl() throws IOException, APIException {
		int row = 7;
		// Same query as the plain test, sent to the SSL URL with the flag set to true.
		Shareddownloadquota shareddownloadquota = ServiceGateWayApi.getshareddownloadquota(getServicegatewaySSLUrl(),
				getUserid(), String.valueOf(row),true);
		Assert.assertEquals(shareddownloadquota.getStatus(), 0);
		check_data(shareddownloadquota.getList(), row);
	}
	
	/**
	 * Formats the current date as yyyyMMdd, the same pattern beforeClass uses when writing dates,
	 * so the lookup finds today's seeded row.
	 */
	private String getToday() {
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		return sd.format(new Date());
	}

	@Test
	public void updateenablequotalimit() throws IOException, APIException {
		String enable = "1";
		// Each change is checked in the database: today's row must exist once and carry the flag
		// that was just sent.
		int rc = ServiceGateWayApi.updateenablequotalimit(
				getServicegatewayUrl(), getUserid(), enable,false);
		Assert.assertEquals(rc, 0);
		List<Shareddownloadquota.Data> list = ShareddownloadquotaUtil
				.get_Shareddownloadquota(getFactory().getEnv(),
						getServicegatewayUrl(), accountid, getToday());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getEnablequotalimit(), enable);
		enable = "0";
		rc = ServiceGateWayApi.updateenablequotalimit(getServicegatewayUrl(),
				getUserid(), enable,false);

		Assert.assertEquals(rc, 0);
		list = ShareddownloadquotaUtil.get_Shareddownloadquota(getFactory()
				.getEnv(), getServicegatewayUrl(), accountid, getToday());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getEnablequotalimit(), enable);
		
		
		// With every quota row deleted, the same update is expected to fail with 209.
		ShareddownloadquotaUtil.delete_Shareddownloadquota(getFactory()
				.getEnv(), getServicegatewayUrl(), accountid);
		rc = ServiceGateWayApi.updateenablequotalimit(
				getServicegatewayUrl(), getUserid(), enable,false);
		// Reseeds before the assertion, so a failing 209 check still leaves the rows, list and
		// package attribute in place for later tests.
		beforeClass();
		Assert.assertEquals(rc, 209);
		
	}
	
	@Test
	public void updateenablequotalimit_210() throws IOException, APIException {
		String enable = "1";
		// Both an unknown user id and a null user id are expected to give 210.
		int rc = ServiceGateWayApi.updateenablequotalimit(
				getServicegatewayUrl(), getUserid() + "_aaa", enable,false);
		Assert.assertEquals(rc, 210);
		
		rc = ServiceGateWayApi.updateenablequotalimit(
				getServicegatewayUrl(), null, enable,false);
		Assert.assertEquals(rc, 210);
		
	}
	
	@Test
	public void updateenablequotalimit_235() throws IOException, APIException {
		// A numeric flag other than 0 or 1 is expected to give 235, while the non-numeric "A"
		// below gives 3.
		int rc = ServiceGateWayApi.updateenablequotalimit(
				getServicegatewayUrl(), getUserid(), "2",false);
		Assert.assertEquals(rc, 235);
	}
	
	@Test
	public void updateenablequotalimit_003() throws IOException, APIException {
		int rc = ServiceGateWayApi.updateenablequotalimit(
				getServicegatewayUrl(), getUserid(), "A",false);
		Assert.assertEquals(rc, 3);
	}
	
	@Test
	public void isexceeddownloadquota_225() throws IOException, APIException {
		// Empty id and type give 225, and neither result field is present.
		ResultBean resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				"", "",false);
		Assert.assertEquals(resultBean.getStatus(), 225);
		Assert.assertNull(resultBean.get("isexceed"));
		Assert.assertNull(resultBean.get("systemtime"));
	}

	@Test
	public void isexceeddownloadquota_218() throws IOException, APIException {
		// Builds a parent with a child, removes the parent and empties the recycle bin, so both
		// ids point to items that are gone; type "0" is used for folders.
		String folderid= FileRelayApi.folderCreate(token, getUserid(), "0", FileRelayUtil.createTestFileName());
		String _folderid= FileRelayApi.folderCreate(token, getUserid(), folderid, FileRelayUtil.createTestFileName());
		FileRelayApi.folderRemove(token, folderid,false);
		InfoRelayApi.clearrRcyclebin_Asyncdel(token, getUserid());
		
		ResultBean resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				folderid, "0",false);
		Assert.assertEquals(resultBean.getStatus(), 218);
		Assert.assertNull(resultBean.get("isexceed"));
		Assert.assertNull(resultBean.get("systemtime"));
		
		// The parent is removed a second time before the child id is queried; that child must also
		// give 218.
		FileRelayApi.folderRemove(token, folderid,false);
		InfoRelayApi.clearrRcyclebin_Asyncdel(token, getUserid());
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				_folderid, "0",false);
		Assert.assertEquals(resultBean.getStatus(), 218);
		Assert.assertNull(resultBean.get("isexceed"));
		Assert.assertNull(resultBean.get("systemtime"));
	}
	
	@Test
	public void isexceeddownloadquota_219() throws IOException, APIException {
		String folderid= FileRelayApi.folderCreate(token, getUserid(), "0", FileRelayUtil.createTestFileName());
		// Uploads one item into a new folder, then removes it and empties the recycle bin;
		// querying its id with type "1" is expected to give 219.
		String fileid=WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), folderid, FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(1L), 8192).getFileid();
		
		FileRelayApi.fileRemove(token, getUserid(), fileid, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(token, getUserid());
		
		ResultBean resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				fileid, "1",false);
		Assert.assertEquals(resultBean.getStatus(), 219);
		Assert.assertNull(resultBean.get("isexceed"));
		Assert.assertNull(resultBean.get("systemtime"));
	}
	
	@Test
	public void isexceeddownloadquota_file() throws IOException, APIException {
		
		String _folderid= FileRelayApi.folderCreate(token, getUserid(), "0", FileRelayUtil.createTestFileName());
		String fileid=WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), _folderid, FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(1L), 8192).getFileid();
		
		// Clears the feature list so the first check runs with no limit configured and expects
		// isexceed "0".
		PackageAttrUtil.update_PackageAttr_FeatureList_null(packageid);
		ResultBean resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				fileid, "1",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"0");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
		//有限制，並且download=Download-1
		FeatureList featureList = new FeatureList();
		// The feature's first argument is "1" for limited, as the comments mark, and "0" for
		// unlimited. Limits of 499 and 500 expect isexceed "1", while 501 expects "0". A limit
		// equal to Download therefore already counts as exceeded against today's usage.
		featureList.addFeature(FeatureListUtil
				.getFeature_Share_Download("1",String.valueOf(Download-1),"1"));
		String xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.update_PackageAttr(new PackageAttr(packageid,
				_00C10, xml));
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				fileid, "1",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"1");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
		//有限制，並且download=Download
		featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil
				.getFeature_Share_Download("1",String.valueOf(Download),"1"));
		xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.update_PackageAttr(new PackageAttr(packageid,
				_00C10, xml));
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				fileid, "1",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"1");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
		
		
		//有限制，並且download=Download+1
		featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil
				.getFeature_Share_Download("1",String.valueOf(Download+1),"1"));
		xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.update_PackageAttr(new PackageAttr(packageid,
				_00C10, xml));
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				fileid, "1",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"0");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
		//無限制 
		featureList = new FeatureList();
		// An unlimited feature with a limit of 0 expects isexceed "0", so a limit of 0 is not used
		// when the flag is off.
		featureList.addFeature(FeatureListUtil
				.getFeature_Share_Download("0",String.valueOf(0),"1"));
		xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.update_PackageAttr(new PackageAttr(packageid,
				_00C10, xml));
		
		
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				fileid, "1",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"0");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
	}
	
	@Test
	public void isexceeddownloadquota_folder() throws IOException, APIException {
		
		
		// The feature list is cleared before the folder is created, so the folder check starts
		// with no limit. Type "0" marks a folder, and the 499 and 500 limits give the same results
		// as for a file.
		PackageAttrUtil.update_PackageAttr_FeatureList_null(packageid);
		String folderid= FileRelayApi.folderCreate(token, getUserid(), "0", FileRelayUtil.createTestFileName());
		
		
		ResultBean resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				folderid, "0",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"0");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
		//有限制，並且download=Download-1
		FeatureList featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil
				.getFeature_Share_Download("1",String.valueOf(Download-1),"1"));
		String xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.update_PackageAttr(new PackageAttr(packageid,
				_00C10, xml));
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				folderid, "0",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"1");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
		//有限制，並且download=Download
		featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil
				.getFeature_Share_Download("1",String.valueOf(Download),"1"));
		xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.update_PackageAttr(new PackageAttr(packageid,
				_00C10, xml));
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				folderid, "0",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"1");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
		//無限制 
		featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil
				.getFeature_Share_Download("0",String.valueOf(0),"1"));
		xml = FeatureListUtil.getFeaturesXML(featureList);
		PackageAttrUtil.update_PackageAttr(new PackageAttr(packageid,
				_00C10, xml));
		
		
		
		resultBean =ServiceGateWayApi.isexceeddownloadquota(getServicegatewayUrl(), 
				folderid, "0",false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(resultBean.get("isexceed"),"0");
		Assert.assertNotNull(resultBean.get("systemtime"));
		
	}

	/**
	 * Checks the count first, so list.get(i) stays within bounds. It then compares date and usage
	 * position by position with the first row entries of the seeded list, which assumes the
	 * endpoint and ShareddownloadquotaUtil return rows in the same order.
	 */
	private void check_data(List<Shareddownloadquota.Data> list, int row) {
		Shareddownloadquota.Data src = null;
		Shareddownloadquota.Data returndata = null;
		Assert.assertEquals(list.size(), row);
		for (int i = 0; i < row; i++) {
			src = this.list.get(i);
			returndata = list.get(i);
			Assert.assertEquals(returndata.getDate(), src.getDate());
			Assert.assertEquals(returndata.getQuotausage(), src.getQuotausage());
		}
	}

}
