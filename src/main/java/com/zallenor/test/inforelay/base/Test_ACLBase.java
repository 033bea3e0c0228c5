/*
 * Registers batches of test users, obtains their tokens and wipes sharing state between tests, so
 * each access-control case starts from a known state. initNormalUserForGroupSharing fills userlist
 * and blackuserlist once, and getTokenList depends on it by taking tokens for the first ten
 * entries of userlist. The reject and clear helpers each work in two passes. The first pass uses
 * the default sharing listing; the second uses the listing scoped to CIRCLE, with a cookie
 * carrying SID and an authorization header built from Progkey. add_intranet_account edits
 * content-provider account rows directly and then waits for that cache to refresh.
 */
package com.zallenor.test.inforelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.ContentProviderAccountUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;

public class Test_ACLBase extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -2919103251379951304L;
	/**
	 * Seconds that add_intranet_account sleeps after changing account rows; it can be changed
	 * through setWaitcachesec.
	 */
	private long waitcachesec = 7;

	/**
	 * When false, add_intranet_account skips both the database change and the wait.
	 */
	private boolean accessdb = true;

	protected static final String CIRCLE = "circle";
	protected static final long SID = 10014L;
	protected static final String Progkey = "YOUR_PROGKEY";
	protected RegisterBean otherTestUserBean1, otherTestUserBean2;

	/**
	 * Filled once by initNormalUserForGroupSharing with 26 registered users, and null until then.
	 */
	protected ArrayList<RegisterBean> userlist;
	protected ArrayList<RegisterBean> blackuserlist;

	/**
	 * When set, this replaces the generated token list; see getOtherTokenList.
	 */
	private List<Token> otherTokenList;

	/**
	 * Runs only while userlist is null, so repeated calls reuse the same registered users. Each
	 * white user gets one letter from a to z prefixed to its generated userid and email, which
	 * gives 26 users. Every registration must return status 0, or the assert stops the method
	 * partway through.
	 */
	public void initNormalUserForGroupSharing() throws APIException,
			IOException {
		RegisterBean user = null;
		ResultBean result = null;
		if (userlist == null) {
			userlist = new ArrayList<RegisterBean>();
			blackuserlist = new ArrayList<RegisterBean>();

			// white
			for (char c = 'a'; c <= 'z'; c++) {
				user = ServicePortalApi.getRegisterBean(false, null, true, true);
				user.setUserid(c + user.getUserid());
				user.setEmail(c + user.getEmail());
				user.setLanguage("zh_TW");
				result = ServicePortalApi.newregister(getServiceportalUrl(),
						"1", user, null, null, null, false, false, null, "1");
				Assert.assertEquals(result.getStatus(), 0);
				userlist.add(user);
			}

			// black
			for (int i = 0; i < 5; i++) {
				user = ServicePortalApi.getRegisterBean(false, null, true, true);
				user.setLanguage("zh_TW");
				// Math.pow returns a double, so the concatenated prefixes are a1.0, a10.0, a100.0,
				// a1000.0 and a10000.0 for the five black users.
				double lengh = Math.pow(10, i);
				user.setUserid("a" + lengh + user.getUserid());
				user.setEmail("a" + lengh + user.getEmail());
				result = ServicePortalApi.newregister(getServiceportalUrl(),
						"1", user, null, null, null, false, false, null, "1");
				Assert.assertEquals(result.getStatus(), 0);
				blackuserlist.add(user);
			}
		}
	}

	/**
	 * Rejects every share the user has received: it collects the entry ids from a listing and
	 * rejects them in one call, expecting return code 0. A null result list skips the reject. The
	 * second pass repeats this for the CIRCLE-scoped listing, which needs the SID cookie and the
	 * Progkey header.
	 */
	protected void reject(Token token, String userid) throws APIException,
			IOException {
		ResultBeanList<Groupawareentry> fromother = InfoRelayApi
				.listsharingfromothers(token, userid, false);
		if (fromother.getResultList() != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (Groupawareentry groupawareentry : fromother.getResultList()) {
				list.add(groupawareentry.getEntryid());
			}
			int rc = InfoRelayApi.rejectsharing(token, list, false);
			Assert.assertEquals(rc, 0);
		}
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		fromother = InfoRelayApi.listsharingfromothers(token, userid,
				CIRCLE, cookie, authorization, false);
		if (fromother.getResultList() != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (Groupawareentry groupawareentry : fromother.getResultList()) {
				list.add(groupawareentry.getEntryid());
			}
			int rc = InfoRelayApi.rejectsharing(token, list, false);
			Assert.assertEquals(rc, 0);
		}

	}

	/**
	 * Resets each entry that the token's own user shares to others by calling setAdvancedShareCode
	 * with the fixed arguments shown. It covers the default listing and then the CIRCLE-scoped
	 * one. Unlike reject, it does not check the return value.
	 */
	protected void clear(Token token) throws APIException, IOException {
		ResultBeanList<Groupawareentry> toother = InfoRelayApi
				.listsharingtoothers(token, token.getUserid(), false);
		if (toother.getResultList() != null) {
			for (Groupawareentry groupawareentry : toother.getResultList()) {
				InfoRelayApi.setAdvancedShareCode(token, token.getUserid(), "1",
						groupawareentry.getEntryid(), null, null, null, "1",
						null, null, false);
			}
		}
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		toother = InfoRelayApi.listsharingtoothers(token, token.getUserid(),
				CIRCLE, cookie, authorization, false);
		if (toother.getResultList() != null) {
			for (Groupawareentry groupawareentry : toother.getResultList()) {
				InfoRelayApi.setAdvancedShareCode(token, token.getUserid(), "1",
						groupawareentry.getEntryid(), null, null, null, "1",
						null, null, false);
			}
		}
	}

	/**
	 * Does the same two-pass reset as clear(Token), but for the given userid, while authenticating
	 * with token.
	 */
	protected void clear(Token token, String userid) throws APIException,
			IOException {
		ResultBeanList<Groupawareentry> toother = InfoRelayApi
				.listsharingtoothers(token, userid, false);
		if (toother.getResultList() != null) {
			for (Groupawareentry groupawareentry : toother.getResultList()) {
				InfoRelayApi.setAdvancedShareCode(token, userid, "1",
						groupawareentry.getEntryid(), null, null, null, "1",
						null, null, false);
			}
		}
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		toother = InfoRelayApi.listsharingtoothers(token, userid, CIRCLE,
				cookie, authorization, false);
		if (toother.getResultList() != null) {
			for (Groupawareentry groupawareentry : toother.getResultList()) {
				InfoRelayApi.setAdvancedShareCode(token, userid,
						"1", groupawareentry.getEntryid(), null, null, null,
						"1", null, null, false);
			}
		}
	}

	/**
	 * Does the same two-pass reset for the user of getTokenPack().
	 */
	protected void clear() throws APIException, IOException {
		ResultBeanList<Groupawareentry> toother = InfoRelayApi
				.listsharingtoothers(getTokenPack(), getTokenPack().getUserid(),
						false);
		if (toother.getResultList() != null) {
			for (Groupawareentry groupawareentry : toother.getResultList()) {
				InfoRelayApi.setAdvancedShareCode(getTokenPack(),
						getTokenPack().getUserid(), "1",
						groupawareentry.getEntryid(), null, null, null, "1",
						null, null, false);
			}
		}
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		toother = InfoRelayApi.listsharingtoothers(getTokenPack(),
				getTokenPack().getUserid(), CIRCLE, cookie, authorization,
				false);
		if (toother.getResultList() != null) {
			for (Groupawareentry groupawareentry : toother.getResultList()) {
				InfoRelayApi.setAdvancedShareCode(getTokenPack(),
						getTokenPack().getUserid(), "1",
						groupawareentry.getEntryid(), null, null, null, "1",
						null, null, false);
			}
		}
	}

	/**
	 * Logs in through the gateway with the user's id and hashed password. Any exception is printed
	 * and null is returned, so callers get null rather than an exception.
	 */
	protected Token getToken(TestUserInfo info) {
		Token token = null;
		try {
			token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
					getServicegatewayUrl(), info.getUserid(),
					info.getHashpwd(), String.valueOf(SID), Progkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	protected Token getToken(RegisterBean info) {
		Token token = null;
		try {
			token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
					getServicegatewayUrl(), info.getUserid(),
					info.getHashpwd(), String.valueOf(SID), Progkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * Reuses a given user after rejecting every share it has received, so it starts with no
	 * incoming shares. With null, a new user is generated and registered at once instead.
	 */
	protected RegisterBean getUser(RegisterBean otherTestUserBean)
			throws APIException, IOException {
		if (otherTestUserBean != null) {
			reject(getToken(otherTestUserBean), otherTestUserBean.getUserid());
			return otherTestUserBean;
		}

		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true,
				true);
		RegisterUtil.newRegisterImmediate(getServiceportalUrl(), bean);
		return bean;
	}

	protected void compareHour(String data, int addhour) throws ParseException {
		TestUtil.compareHour(data, addhour);
	}

	/**
	 * Removes all content-provider accounts of kind "6". Then, when add is true, it looks up
	 * userId's account string through the gateway and inserts it with that kind.
	 */
	protected void add_intranet_account(boolean add, String userId)
			throws APIException, IOException {
		if (accessdb) {
			ContentProviderAccountUtil.clear_by_kind(null, "6");
			if (add == true) {
				String account = ServiceGateWayApi
						.getAccountInfo(getServicegatewayUrl(), userId)
						.getAccountstr();
				ContentProviderAccountUtil.add(null, account, "6");
			}
			// 等待 content provider 的快取更新.
			ThreadUtil.sleep_sec(this.waitcachesec);
		}
	}

	public void setWaitcachesec(long waitcachesec) {
		this.waitcachesec = waitcachesec;
	}

	public void setAccessdb(boolean accessdb) {
		this.accessdb = accessdb;
	}

	public RegisterBean getOtherTestUserBean1() {
		return otherTestUserBean1;
	}

	public void setOtherTestUserBean1(RegisterBean otherTestUserBean1) {
		this.otherTestUserBean1 = otherTestUserBean1;
	}

	public RegisterBean getOtherTestUserBean2() {
		return otherTestUserBean2;
	}

	public void setOtherTestUserBean2(RegisterBean otherTestUserBean2) {
		this.otherTestUserBean2 = otherTestUserBean2;
	}

	/**
	 * Returns the list set through setOtherTokenList if there is one; otherwise it returns a
	 * freshly built list from getTokenList on every call.
	 */
	@Override
	public List<Token> getOtherTokenList() {
		if (otherTokenList != null)
			return otherTokenList;
		return getTokenList();
	}

	@Override
	public void setOtherTokenList(List<Token> otherTokenList) {
		this.otherTokenList = otherTokenList;
	}

	/**
	 * Logs in the first ten users of userlist, so initNormalUserForGroupSharing must have run
	 * first. A failed login leaves a null entry, because getToken returns null.
	 */
	@Override
	public List<Token> getTokenList() {
		List<Token> otherTokenList = new ArrayList<Token>();
		for (int i = 0; i < 10; i++) {
			otherTokenList.add(getToken(userlist.get(i)));
		}
		return otherTokenList;
	}

}
