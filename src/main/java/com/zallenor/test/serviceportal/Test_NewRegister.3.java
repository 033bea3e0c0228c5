package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.PackageData;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserRightChangeLog;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.ActivationUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.OmniStorePackageUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.test.util.db.RegistrationBufferUtil;
import com.zallenor.test.util.db.UserRightChangeLogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_NewRegister extends RegisterBase implements TestConstantCollection {

	@Test(description = "")
	public void newregister_isimmediatemode_default_0() throws APIException, IOException {

		Api api = null;
		ACookie cookie = null;
		api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		cookie = api.getCookie();
		// The OS version is set on the cookie of the SelfActivation endpoint before registering,
		// so this run sends a client OS value that the other tests leave unset.
		cookie.setOS_VER("6 1");

		RegisterBean bean = getRegisterBean(false);

		ResultBean result = ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),
																				"1", bean, null, cookie,
																				Test_SelfActivation.LA_IP, true,
																				false,
																				null,null);
		// Status 0 right after immediate-mode registration, and a working token exchange below,
		// show the account can be used before any email is verified.
		Assert.assertEquals(result.getStatus(), 0);
		
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertEquals(userinfo_after.getStatus(), 0);
		ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);
	}

	@Test
	public void newregister_isimmediatemode_default_1() throws APIException, IOException {

		RegisterBean bean = getRegisterBean(false);
		ResultBean result = ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),
				"1", bean, null, null, null, true, false, null,null);
		Assert.assertEquals(result.getStatus(), 0);
		// The account must already pass the confirm-stage checks before the email is verified;
		// after verification it is checked again with stage "2".
		check_afterConfirm(bean.getUserid(), bean.getHashpwd(), "1");

		Assert.assertEquals(result.getStatus(), 0);
		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		// The transid is the part of the queued URI that follows the verify-email prefix; it is
		// later passed to verifyemail.
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		this.basicTest(bean, true, null,true);

		// get userinfo
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

		// verifyemail
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(),
				transid, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,
				bean.getUserid());

		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(
				userinfo_after.getAccount(), null);
		Assert.assertNotNull(list);
		// Verifying the email writes exactly one user-right change; a second entry means the bonus
		// was applied twice.
		Assert.assertEquals(list.size(), 1);

		// packageattr
		PackageData packageData = OmniStorePackageUtil.getOmniStorePackage(String.valueOf(userinfo_after.getPackageinfo().getId()));
		// The package may be absent, in which case a null packageattr is passed on to the
		// after-verify check.
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	@Test(description = "")
	public void resendregistrationemail_isimmediatemode() throws APIException, IOException {

		RegisterBean bean = getRegisterBean(false);

		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 1);
		// Each resend in this class comes after a one-second pause, keeping the queued emails
		// apart in time.
		ThreadUtil.sleep_one_sec();

		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		// A resend while the buffer row exists queues a second email but does not mint a new
		// transid, so both rows must carry the same one.
		Assert.assertEquals(list.size(), 2);
		String _transid = null;
		// Every queued row is checked, not just the newest, so a resend that changed the transid
		// fails here.
		for (EmailQueue row : list) {
			_transid = this.parseURI(row.getUri(), "https://info.asuswebstorage.com/member/verifyemail/");
			Assert.assertEquals(_transid, transid);
		}
	}

	@Test(description = "")
	public void resendregistrationemail_isimmediatemode_by_userid() throws APIException,
			IOException {

		RegisterBean bean = getRegisterBean(false);
		// Registering with a generated simple id instead of the usual one shows that a resend can
		// be asked for by userid and still reaches the bean's email.
		String useridTemp = TestDataProvider.genSimpleId();
		bean.setUserid(useridTemp);

		int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
		Assert.assertEquals(rc, 0);

		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		// get userinfo
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		// Unlike the email-based resend, this path ends with a single queued row, since the
		// registration step here is plain register and not the immediate-mode confirm.
		Assert.assertEquals(list.size(), 1);

		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check bonus space
		checkBonus(userinfo, userinfo_after, packageattr);
	}

	@Test(description = "")
	public void resendregistrationemail_isimmediatemode_clear() throws APIException, IOException {

		RegisterBean bean = getRegisterBean(false);

		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);
		// get userinfo
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), "1");
		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 1);
		ThreadUtil.sleep_one_sec();

		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		Assert.assertEquals(list.size(), 2);
		String _transid = null;
		String newtransid = null;
		for (EmailQueue row : list) {
			_transid = this.parseURI(row.getUri(), "https://info.asuswebstorage.com/member/verifyemail/");
			Assert.assertEquals(_transid, transid);
		}

		// clear previous buffer data
		RegistrationBufferUtil.deleteRegistrationBuffer(_transid);

		ThreadUtil.sleep_one_sec();
		rc = ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(),
				bean.getHashpwd(), "1",false);
		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail(), "70");
		// Resends only add rows to the queue, so the count grows 1, 2, 3, and the earlier rows
		// still carry the first transid.
		Assert.assertEquals(list.size(), 3);
		// The loop stops at the first row whose transid differs from the original, ignoring case;
		// that row is the one written after the buffer row was deleted.
		for (EmailQueue row : list) {
			_transid = this.parseURI(row.getUri(), "https://info.asuswebstorage.com/member/verifyemail/");
			if (!_transid.equalsIgnoreCase(transid)) {
				newtransid = _transid;
				break;
			}
		}

		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		Assert.assertNotNull(newtransid);
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		// Once its buffer row is gone, the original transid must be refused with status 253. Only
		// the new transid then verifies with status 0.
		Assert.assertEquals(resultBean.getStatus(), 253);
		resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), newtransid, null);
		Assert.assertEquals(resultBean.getStatus(), 0);
		
		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,
				bean.getUserid());
		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * Referral Space
	 */
	@Test
	public void newregister_referralspace_checkdb() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");
		this.basicTest(bean, true, null,true);

		// update referral package id
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,bean.getUserid());
		PackageData _packageData = OmniStorePackageUtil.getOmniStorePackageFirstSpaceBonus();
		// Moving the activation to the first-space-bonus package before verifying makes
		// verification apply that package; the change log must then hold exactly one entry.
		ActivationUtil.change_Activation_Packageid(userinfo.getAccountstr(), String.valueOf(_packageData.getId()));

		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,
				bean.getUserid());
		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(
				userinfo_after.getAccount(), null);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);

		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * Referral Space Days
	 */
	@Test
	public void newregister_referraladdday_checkdb() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc = newregister_to_confirm_isimmediatemode(getServiceportalUrl(), bean, null, null, null);
		Assert.assertEquals(rc, 0);

		String uri = EmailQueueUtil.getURI_by_Receiver(bean.getEmail(), "70");
		String transid = this.parseURI(uri, "https://info.asuswebstorage.com/member/verifyemail/");
		this.basicTest(bean, true, null,true);

		// update referral package id
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(), bean.getHashpwd(), "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		PackageData _packageData = OmniStorePackageUtil.getOmniStorePackageFirstTimeBonus();
		// Same flow as the space-bonus case, but with the first-time-bonus package, so the bonus
		// added on verification is days, not space.
		ActivationUtil.change_Activation_Packageid(userinfo.getAccountstr(), String.valueOf(_packageData.getId()));

		// verifyemail
		ResultBean resultBean = ServicePortalApi.verifyemail(getSslserviceportalUrl(), transid,
				null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// get userinfo_after
		TestUserInfo userinfo_after = ServiceGateWayApi.getAccountInfo(servicegatewayUrl,bean.getUserid());
		ArrayList<UserRightChangeLog> list = UserRightChangeLogUtil.getUserRightChangeLog(
				userinfo_after.getAccount(), null);
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		
		// get packageattr
		PackageData packageData = 
				OmniStorePackageUtil.getOmniStorePackage(ActivationUtil.get_Activation_Packageid(String.valueOf(userinfo_after.getAccount())));
		String packageattr = packageData == null ? null : packageData.getPackageattrs();

		// check info after verifyemail
		check_afterVerifyEmail(bean.getUserid(), bean.getHashpwd(), userinfo, "2", packageattr);
	}

	/**
	 * Private + provision info
	 */
	@Test
	public void newregister_check_db_private() throws APIException, IOException {
		// A private registration with only an sid and no hardware data: the provision key must
		// start with "ignorehardware||", and the device fields stay null.
		String sid = SIDEnum.iKeyCommander.getsid();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		RegisterBean bean = getRegisterBean(true);
		// Registration and its confirm call both carry the same sid cookie, so the provision row
		// records that sid.
		RegisterUtil.newNegister(getServiceportalUrl(), bean, null, cookie,Test_SelfActivation.LA_IP, false, true);
		RegisterUtil.newNegisterConfirm(getSslserviceportalUrl(), bean, cookie);

		this.basicTest(bean, true, null,true);
		// check area id
		Assert.assertEquals(Test_SelfActivation.getareaid_from_Activation(bean.getUserid()), "2");
		// check account info db
		Assert.assertEquals(AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true)
				.toString(), bean.toString());
		String sg = ServicePortalApi.requestServiceGateway_ssl(getSslserviceportalUrl(),
				bean.getUserid());
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		// check provision info db
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), null);
		Assert.assertEquals(_provision.getMachineid(), null);
		Assert.assertNotNull(_provision.getProvisionkey());
		// check provision table db
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo
				.getAccountstr());
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertNull(_provisionTable.getUuid());
		Assert.assertNull(_provisionTable.getManufacturer());
		Assert.assertTrue(_provisionTable.getProvisionkey().startsWith(
				"ignorehardware||"));
		Assert.assertEquals(_provisionTable.getClienttype(), "0");
		// Without a provision, the client type and version take fixed values, and the sequence
		// number is empty rather than null.
		Assert.assertEquals(_provisionTable.getClientversion(), "1.1.");
		Assert.assertNull(_provisionTable.getMachineid());
		Assert.assertNull(_provisionTable.getUuid());
		Assert.assertNull(_provisionTable.getProductname());
		Assert.assertEquals(_provisionTable.getSequencenumber(), "");
	}

	/**
	 * Private + provision info
	 */
	@Test
	public void newregister_check_db_private_provision() throws APIException, IOException {
		// The provision fields are copied into both provision stores, so each stored field is
		// compared with this source object.
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1101HA-GG");
		RegisterBean bean = getRegisterBean(true);
		String sid = SIDEnum.iKeyCommander.getsid();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		int rc = newregister_provision_to_confirm(getServiceportalUrl(), bean, provision,
				cookie, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);

		// check arearid
		String arearid = Test_SelfActivation.getareaid_from_Activation(bean.getUserid());
		Assert.assertEquals(arearid, "2");
		// check account info db
		RegisterBean _bean = AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		Assert.assertEquals(_bean.toString(), bean.toString());
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		// check provision info db
		Provision _provision = Test_SelfActivation.getProvision_account(testUserInfo.getAccountstr());
		Assert.assertEquals(_provision.getUuid(), provision.getUuid());
		Assert.assertEquals(_provision.getManufacturer(), provision.getManufacturer());
		Assert.assertEquals(_provision.getClienttype(), provision.getClienttype());
		Assert.assertEquals(_provision.getClientversion(), provision.getClientversion());
		Assert.assertEquals(_provision.getMachineid(), provision.getMachineid());
		Assert.assertNotNull(_provision.getProvisionkey());
		// The provision key is machine id, then "||", then uuid; for example machine id "M1" and
		// uuid "U1" give "M1||U1".
		Assert.assertEquals(_provision.getProvisionkey(),
				(provision.getMachineid() + "||" + provision.getUuid()));
		// check provision table db
		ProvisionTable _provisionTable = ProvisionDBUtil.getProvision(testUserInfo
				.getAccountstr());
		Assert.assertEquals(_provisionTable.getProvisionkey(),
				(provision.getMachineid() + "||" + provision.getUuid()));
		Assert.assertEquals(_provisionTable.getSid(), sid);
		Assert.assertEquals(_provisionTable.getUuid(), provision.getUuid());
		Assert.assertEquals(_provisionTable.getManufacturer(), provision.getManufacturer());
		// The provision table keeps the client type as a string, so the number from the provision
		// is turned into a string before the compare.
		Assert.assertEquals(_provisionTable.getClienttype(),
				String.valueOf(provision.getClienttype()));
		Assert.assertEquals(_provisionTable.getClientversion(), provision.getClientversion());
		Assert.assertEquals(_provisionTable.getMachineid(), provision.getMachineid());
		// The table's sequence number holds the provision's MAC value.
		Assert.assertEquals(_provisionTable.getSequencenumber(), provision.getMac());
		Assert.assertEquals(_provisionTable.getProductname(), provision.getProductname());
	}
}
