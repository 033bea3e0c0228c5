/*
 * Exercises the web relay's binary upload init against a user's storage quota. Each test registers
 * a fresh account and gets a token through the service gateway. It writes a quota value derived
 * from the package capacity and usually moves the account onto the first limited or unlimited
 * package. It then reruns the inherited token setup and calls init binary upload, expecting status
 * 224 or 0. The quota value is capacity times 1048576, plus one, exact or minus one, giving the
 * over, full and under cases, and these writes always come before the init call they are meant to
 * affect.
 */
package com.zallenor.test.webrelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserQuotaTableUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Binaryupload_UserQuota extends WebRelayStorageFactory{
	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Over case on a limited package. For a capacity of 100 the quota string is 100*1048576+1 =
	 * 104857601, and init must answer 224.
	 */
	@Test(description = "")
	public void binaryupload_over_userqota() throws Exception {
		String root = "0";
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Token token=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),requestTokenBean, false, false,false);
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L+1L));
		
		// Moves the account to the first limited package, so the over-quota value is judged
		// against a capped plan. The unlimited-package test writes the same quota and expects 0
		// instead.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
		
		// The inherited token setup is rerun after the account changes, but the init below still
		// uses the token fetched at the start.
		super.requestToken_base();
		String name=FileRelayUtil.createTestFileName();
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Initbinaryupload_Result bean=WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), initbean);
		// The init request carries only the parent and the name, with no size or checksum, and
		// status 224 is expected.
		checkreturndata(bean, 224);
	}
	
	@Test(description = "")
	public void binaryupload_over_userqota_check_Dedupe() throws Exception {
		String root = "0";
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Token token=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),requestTokenBean, false, false,false);
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()));
		// Used both as the generated byte count and as the declared file size, so the two stay
		// equal.
		long size=1234L;
		
		String name=FileRelayUtil.createRandomChinese(0);
		// 1.upload
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// The stream yields size random bytes and a SHA-512 checksum. The generator copies them
		// into bos so the same bytes can be sent and the checksum reused later.
		SHA512CheckSumRandomByteGenerateInputStream sha512is=new SHA512CheckSumRandomByteGenerateInputStream(true,size);
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		RandomBytesGenerator randomBytesGenerator=new RandomBytesGenerator(sha512is,bos);
		randomBytesGenerator.generate();
		initbean.setSg(randomBytesGenerator.getChecksum());
		initbean.setFs(String.valueOf(size));
		// Replaying from the buffer makes the uploaded body exactly the bytes whose checksum went
		// into sg.
		ByteArrayInputStream is=new ByteArrayInputStream(bos.toByteArray());
		Finishbinaryupload finishbinaryupload=WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, Buffer_Size);
		// This upload must succeed, so the content exists before the quota is pushed over.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		
		// This quota write passes getTokenPack() rather than the new user's token.
		UserQuotaTableUtil.change_user_quota(getTokenPack(), "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L+1L));
		
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
		
		super.requestToken_base();
		
		name=FileRelayUtil.createTestFileName();
		initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// Same checksum and size as the first upload; only the name differs.
		initbean.setSg(randomBytesGenerator.getChecksum());
		initbean.setFs(String.valueOf(size));
		Initbinaryupload_Result bean=WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), initbean);
		checkreturndata(bean, 224);
	}

	@Test(description = "")
	public void binaryupload_over_userqota_Unlimited_package() throws Exception {
		String root = "0";
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Token token=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),requestTokenBean, false, false,false);
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L+1L));
		
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistUlimitPackageAttr().getPackageId()));
		
		super.requestToken_base();
		
		String name=FileRelayUtil.createTestFileName();
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Initbinaryupload_Result bean=WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), initbean);
		// The account's own package id is restored before checkreturndata, so a failing status
		// check does not leave the account on the unlimited package.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getId()));		
		checkreturndata(bean, 0);
	}

	@Test(description = "")
	public void binaryupload_full_userqota() throws Exception {
		String root = "0";
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Token token=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),requestTokenBean, false, false,false);
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L));
		
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
		
		super.requestToken_base();
		
		String name=FileRelayUtil.createTestFileName();
		// 1.upload
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Initbinaryupload_Result bean=WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), initbean);
		
		checkreturndata(bean, 224);
	}
		
	@Test(description = "")
	public void binaryupload_full_userqota_Unlimited_package() throws Exception {
		String root = "0";
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Token token=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),requestTokenBean, false, false,false);
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L));
		
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistUlimitPackageAttr().getPackageId()));
		
		super.requestToken_base();
		
		String name=FileRelayUtil.createTestFileName();
		// 1.upload
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Initbinaryupload_Result bean=WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), initbean);
		checkreturndata(bean, 0);
	}

	@Test(description = "")
	public void binaryupload_lessthan_userqota() throws Exception {
		String root = "0";
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Token token=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),requestTokenBean, false, false,false);
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L-1L));
		
		super.requestToken_base();
		boolean infectedfile=false;
		int size=16;
		String name=FileRelayUtil.createTestFileName();
		// 1.upload
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// The SHA-1 stream is passed straight in as the upload body, without the in-memory copy
		// used by the dedupe test.
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true,size);
		Finishbinaryupload bean = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(bean.getStatus(), 0);
		// The display name is set on the result before the attribute check, which also receives
		// size 16 and infectedfile false.
		bean.setRealdisplay(name);
		checkupload_attributes(token, root, size, bean, infectedfile, false);
	}
	
	@Test(description = "")
	public void binaryupload_over_userqota_bypass_isremoving() throws Exception {
		String root = "0";
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Token token=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),requestTokenBean, false, false,false);
		boolean infectedfile=false;
		int size=16;
		// The returned id is kept so this same file can be removed later.
		String fileId=FileRelayApi.fileUpload(token,"0", FileRelayUtil.createTestFileName(), 0l);
		// Runs after the seed upload and again after the recycle bin is cleared, each time before
		// a quota write.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L));
		
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
		
		super.requestToken_base();
		
		String name=FileRelayUtil.createTestFileName();
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		checkreturndata(WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), initbean), 224);
		String fileName=null;
		// The removal must come before the upload below, because that upload is expected to
		// succeed while the quota still reads as full.
		FileRelayApi.fileRemove(token, token.getUserid(), fileId, false);
		// fileName is assigned inside the argument list so the propfind below looks up the same
		// name. dislpay, panel and responseurl are inherited fields.
		uploadfile(token.getWebrelay(), token.getToken(), fileName=FileRelayUtil.createTestFileName(), "0", size, dislpay, panel, responseurl, infectedfile, null, null, null, null, null, false);
		
		// A status of 0 for a system file of that name under root "0" shows the upload landed.
		Assert.assertEquals(FileRelayApi.propfind(token,token.getUserid(), "0", fileName, FileRelayAPICostants.NodeType.SYSTEM_FILE).getStatus(), 0);	
		InfoRelayApi.clearrRcyclebin(token, token.getUserid());
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//把容量調整
		UserQuotaTableUtil.change_user_quota(token, "0" ,null ,getServicegatewayUrl(), userInfo.getAccountstr(), String.valueOf(userInfo.getPackageinfo().getCapacity()*1024L*1024L));
		// Reuses the initbean from the first init, with the same parent and name, against the
		// freshly rewritten full quota.
		checkreturndata(WebRelayApi.webrelay_initbinaryupload(token.getWebrelay(), token.getToken(), initbean), 224);
	}
	
	
	
}
