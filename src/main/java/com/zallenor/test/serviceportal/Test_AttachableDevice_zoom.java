/*
 * Checks that a Zoom attachable device initialised for a newly registered owner appears when that
 * owner's devices are browsed. The owner is registered at once, and the device is created through
 * the inherited initDevice with a Zoom provision built from ZOOM_7[0] and a random machine id,
 * uuid and MAC. Browsing uses a cookie whose sid is CloudTeamInternalSID_MAC_STR, plus an
 * authorization header. The test expects exactly one device, owned by the new user, with the
 * generated name and ZOOM_7[1] as its file lifetime.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.AttachableDevice;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FieldValueUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.Test_Attachable_base;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.RegisterUtil;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Merchandise")
@TestCaseType(name = "homecloud", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_AttachableDevice_zoom extends Test_Attachable_base implements
		TestConstantCollection {
	private static final long serialVersionUID = 1L;
	private final String CLNET_SET = "circle";

	@Test
	public void test_initAttachableDevice_zoom() throws Exception {

		EeeStorageCookie cookie = new EeeStorageCookie();

		cookie.setSid(CloudTeamInternalSID_MAC_STR);

		Field authorization = AuthHeader
				.getAuthHeader("YOUR_AUTH_KEY");

		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		// The user id must have at least 9 characters for this substring; for example, an id
		// "abcdefghijk" gives the name "abcdefghi_zoom".
		String daviceName = ownersInfo.getUserid().substring(0, 9) + "_zoom";
		AttachableDevice attachableDevice = initDevice(ownersInfo,
				"ZoomWebConferencing", daviceName, CLNET_SET,
				ProvisionFactory.getProvision("Zoom", ZOOM_7[0],
						FieldValueUtil.machineid(), FieldValueUtil.uuid(),
						FieldValueUtil.mac(), 0, "1.0"));

		// 初始化设备成功.
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		ResultBeanList<AttachableDevice> attachableDeviceList = ServicePortalApi
				.browseAttachableDevice(getServiceportalUrl(),
						ownersInfo.getUserid(), ownersInfo.getPassword(), null, false,
						cookie, authorization);

		// Exactly one device is expected, because the owner was registered in this test and only
		// one device was initialised for it.
		Assert.assertEquals(attachableDeviceList.getResultList().size(), 1);

		AttachableDevice ad = attachableDeviceList.getResultList().get(0);

		Assert.assertEquals(ad.getOwneruserid(), ownersInfo.getUserid());

		Assert.assertEquals(ad.getAttachabledevicename(), daviceName);

		// The file lifetime must equal the second element of ZOOM_7, whose first element went into
		// the provision.
		Assert.assertEquals(ad.getFilelifetime(), ZOOM_7[1]);
	}
}
