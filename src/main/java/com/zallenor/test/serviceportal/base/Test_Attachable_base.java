/*
 * Shared base for attachable-area and device tests against the service portal. Most requests carry
 * a cookie with sid 10014 and an authorization header built from the same app key that BeforeClass
 * registers for sid 10014 in both the one-DB and area-DB sid tables. initArea creates an area and
 * then runs the merchandise processor. addToArea invites a member and, when an action is given,
 * completes the invitation. clearArea removes every non-owner member listed by the heartbeat, and
 * the device manager host is static, so its setter affects every instance.
 */
package com.zallenor.test.serviceportal.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.AdjustRightByPaymentBean;
import com.zallenor.qed.bean.AttachableArea;
import com.zallenor.qed.bean.AttachableDevice;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.ShareToUser;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ProvisionUtil;
import com.zallenor.test.util.daemon.MerchandiseProcessorUtil;
import com.zallenor.test.util.db.AttachableAreaUtil;
import com.zallenor.test.util.db.MerchandiseUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.utils.crypto.CryptoException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jdom.JDOMException;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;

@TestDescription(testname = "Merchandise")
@TestCaseType(name = "homecloud", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Attachable_base extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 1L;

	private static  String deviceManagerHost = "127.0.0.1:80";
	
	/**
	 * SimpleDateFormat is not thread-safe, so these per-instance formatters must not be shared
	 * across threads.
	 */
	protected final SimpleDateFormat DF_YYYYMM = new SimpleDateFormat("yyyy-MM");  
	protected final SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd"); 
	/**
	 * Note that "HH" is the 24-hour clock, so afternoon times stay distinct from morning times.
	 */
	protected final SimpleDateFormat DF_DB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Ensures sid rows exist before any test: 10014 in both the one-DB and area-DB tables, and
	 * 45512536 in the one-DB table only, each with its own app key and identical date arguments.
	 */
	@BeforeClass
	public void BeforeClass() throws Exception {
		 SIDinfoUtil.checkOneDBSidInfo(10014L, "YOUR_APP_KEY", 0, "1978-09-25", "1978-09-25", 1);
		 SIDinfoUtil.checkOneDBSidInfo(45512536L, "YOUR_SECOND_APP_KEY", 0, "1978-09-25", "1978-09-25", 1);
		 SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, "YOUR_APP_KEY", 0, 1);
	}
	 
	public static void setDeviceManagerHost(String deviceManagerHost) {
		Test_Attachable_base.deviceManagerHost = deviceManagerHost;
	}
	public static String getDeviceManagerHost() {
		return deviceManagerHost;
	}
	
	/**
	 * Creates the area using the static device manager host and fails unless the status is 0; the
	 * merchandise processor then runs once before the result is returned.
	 */
	public ResultBean initArea(String userId, String password, String areaGUID, String areaName, Provision provision) throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_APP_KEY");

		ResultBean resultBean = ServicePortalApi.initAttachableArea(getServiceportalUrl(), userId, password, areaGUID, areaName, getDeviceManagerHost(), 
				provision, false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);
		MerchandiseProcessorUtil.runMerchandiseProcessor();
		return resultBean;
	}
    
	/**
	 * Returns the invite status. If the action is blank or null, or the invite status is non-zero,
	 * that status is returned at once. Otherwise the invitation is answered with the action, and
	 * that result replaces the status; it is always 0 when it returns.
	 */
	protected int addToArea(TestUserInfo ownerInfo, String attachableAreaId, String memberUserId, String action) throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_APP_KEY");
		int rs = ServicePortalApi.inviteToAttachableArea(getServiceportalUrl(), ownerInfo.getUserid(), ownerInfo.getPassword(), attachableAreaId, memberUserId, false, false, cookie, authorization);
		if(StringUtils.isNotBlank(action) && rs == 0) {
			rs = invitationToAreaAccepted(attachableAreaId, memberUserId, action);
		}
		return rs;
	}

	/**
	 * Looks up the invitation, whose state must be "0", to get its txid, then submits the action
	 * with that txid. The returned path must end with st=0&tx= followed by the txid. Afterwards,
	 * action "a" expects state "0", "d" expects "1", and any other action skips that check.
	 */
	private int invitationToAreaAccepted(String attachableAreaId, String memberUserId, String action) throws APIException, IOException, CryptoException, JDOMException,
			CloneNotSupportedException {
		System.out.println("attachableAreaId : "+attachableAreaId+", member : "+ memberUserId);
		String status=null;
		HashMap<String, String> aaa = AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(attachableAreaId, memberUserId);
		Assert.assertEquals(aaa.get("state"), String.valueOf(0));
		String txid =  aaa.get("txid");
		
		String path = ServicePortalApi.acceptAttachableAreaInvitation(getServiceportalUrl(), txid, action, false);
		Assert.assertEquals(path, "http://www.synced_user.com?st=0&tx="+txid);
		//DB確認該筆txid狀態
		status = (String) AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(attachableAreaId, memberUserId).get("state");
		if(action.equals("a")){
			Assert.assertEquals(status, "0");
		}
		if(action.equals("d")){
			Assert.assertEquals(status, "1");
		}
		return 0;
	}
	
	 
	//清空Area(clearArea)
	protected void clearArea(TestUserInfo ownerInfo, String areaGUID, String attachableAreaId)
			throws Exception {
		// The heartbeat must report the area state as OK_Str. Its sharetouser list supplies the
		// members to remove, and the owner is kept.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_APP_KEY");
		//Area讀取管理中 的Member
		ResultBean heartBeatList = ServicePortalApi.attachableAreaHeartbeat(getServiceportalUrl(), ownerInfo.getUserid(), ownerInfo.getPassword(), areaGUID, false, cookie, authorization);
		Assert.assertEquals(heartBeatList.get("attachableareastate"), OK_Str);
		//Area讀取管理中 的Member
		if (heartBeatList.getObject("sharetouser") != null) {
			// Removal goes straight to the database by account, not through the portal; a null
			// sharetouser entry means there is nothing to remove.
			for (ShareToUser shareToUser: (List<ShareToUser>) heartBeatList.getObject("sharetouser")) {
				if(!shareToUser.getUserid().equals(ownerInfo.getUserid())) {
					AttachableAreaUtil.remove_AttachableAreaShareToAccount(attachableAreaId, shareToUser.getAccount());
				}
			}
		}
		Thread.sleep(300);
	}
	
	
//----------Device----------	
	
	protected AttachableDevice initDevice(TestUserInfo ownerInfo, String merchandiseType, String deviceName, String clientset, 
			Provision provision) throws Exception {
		// Builds the device from the owner's credentials with a newly generated device id on each
		// call, so repeated calls register distinct devices. The provision is turned into a string
		// with the app key only when it is non-null.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_APP_KEY");
		
		AttachableDevice attachableDevice = new AttachableDevice();
		attachableDevice.setOwneruserid(ownerInfo.getUserid());
		attachableDevice.setOwnerpasswd(ownerInfo.getPassword());
		attachableDevice.setMerchandisetype(merchandiseType);
		attachableDevice.setAttachabledevicename(deviceName);
		attachableDevice.setDeviceid(TestDataProvider.genSimpleId());
		attachableDevice.setDevicemanagerhost("127.0.0.1");
		attachableDevice.setClientset(clientset);
		Thread.sleep(500); 
		return ServicePortalApi.initAttachableDevice(getServiceportalUrl(), attachableDevice, 
				provision==null? null : ProvisionUtil.getProvisionString("YOUR_APP_KEY", provision), 
						false, cookie, authorization);
	}
	
	//專區方案查詢
	protected void checkHomeCloudMerchandises(String areaGUID, String merchandiseName, String endTimeYear) throws Exception {
		//檢核
		HashMap<String, String> aa = MerchandiseUtil.getHomeCloudMerchandise(areaGUID);
		// The area's merchandise name must match exactly; the toString() call throws if the row
		// lacks that key.
		Assert.assertEquals(aa.get("MerchandiseName").toString(), merchandiseName);
		System.out.println(aa.get("EndTime").toString()+", "+ endTimeYear);
	}
	
	/**
	 * With a non-null owner, the user must see exactly one area, owned by owner and carrying the
	 * given id. With a null owner, the result list itself must be null, not merely empty.
	 */
	protected void checkAttachableArea(TestUserInfo bean, String owner, String attachableareaid) throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_APP_KEY");
		ResultBeanList<AttachableArea> resultList = ServicePortalApi.browseAttachableArea(getServiceportalUrl(), 
				bean.getUserid(), bean.getPassword(), null, false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		if(owner != null) {
			Assert.assertEquals(resultList.getResultList().size(), 1);
			Assert.assertEquals(resultList.getResultList().get(0).getOwneruserid(), owner);
			Assert.assertEquals(resultList.getResultList().get(0).getAttachableareaid(), attachableareaid);
		} else {
			Assert.assertNull(resultList.getResultList());
		}
	}


	/**
	 * Every returned area must have an entry in inviteMap under its area id, with an equal
	 * toString(). An area missing from the map throws NullPointerException, and extra map entries
	 * are not checked.
	 */
	protected void checkBrowseAttachableArea(List<AttachableArea> rsList, Map<String, AttachableArea> inviteMap) {

		for(AttachableArea attachableArea : rsList) {
				Assert.assertEquals(attachableArea.toString(), inviteMap.get(attachableArea.getAttachableareaid()).toString());
		}
		
	}

	/**
	 * Posts the bean's JSON to the adjustrightbypayment path under the portal URL, without the sid
	 * cookie or authorization header used elsewhere, and returns the response as a map.
	 */
	protected Map<String, Object> sendAdjustRightByPaymentRequest(AdjustRightByPaymentBean adjustRightByPaymentBean) throws Exception {
		HttpJsonClientService service = new HttpJsonClientService(getServiceportalUrl() + "/purchaserelay/adjustrightbypayment/");
		return service.process(adjustRightByPaymentBean.getJsonObject());
	}
	
}
