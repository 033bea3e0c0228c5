/*
 * Verifies that a page body returned for a browser locale contains that locale's login-page texts,
 * which it gets as a LoginPageI18n from LoginPageI18nFactory. Each check returns false when the
 * locale has no registered texts or the body is null. It throws a TestNG AssertionError at the
 * first required text that is not found, and returns true otherwise. The checks differ only in
 * which texts they require, and the login_fail variants add the incorrect-credentials message.
 */
package com.zallenor.test.serviceportal.data.i18n;

import org.testng.Assert;

public class I18nChecker {

	/**
	 * Requires the user ID label, the password label and the login button text; indexOf >= 0
	 * accepts a match anywhere in the body, including position 0.
	 */
	public static boolean check_access_default(String returnstring, String browser_Locale) {
		LoginPageI18n bean = LoginPageI18nFactory.getLoginPageI18n(browser_Locale);
		if (bean == null || returnstring == null) {
			return false;
		}

		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_UserID()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_Password()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Login()) >= 0);
		return true;
	}
	/**
	 * The bean is fetched only so that an unknown locale returns false. The texts checked are
	 * fixed here: zh-TW picks the Chinese pair, and every other registered locale, even de-DE,
	 * picks the English pair.
	 */
	public static boolean check_vibe_default(String returnstring, String browser_Locale) {

		LoginPageI18n bean = LoginPageI18nFactory.getLoginPageI18n(browser_Locale);
		if (bean == null || returnstring == null) {
			return false;
		}

		String[] check = null;
		String[] en_US = { "Account", "Password" };
		String[] zh_TW = { "我的帳號", "我的密碼" };

		String url = "http://portal-host.example/portal/register.php";

		if (browser_Locale != null && browser_Locale.equals("zh-TW")) {
			check = zh_TW;
		} else {
			check = en_US;
		}

		// Each phrase, and the URL after the loop, must sit at an index greater than 0. For a body
		// that starts with "Account", indexOf gives 0 and the assertion throws.
		for (String locale : check) {
			Assert.assertTrue(returnstring.indexOf(locale) > 0);
		}
		Assert.assertTrue(returnstring.indexOf(url) > 0);

		return true;
	}
	public static boolean check_viproom(String returnstring, String browser_Locale) {
		LoginPageI18n bean = LoginPageI18nFactory.getLoginPageI18n(browser_Locale);
		if (bean == null || returnstring == null) {
			return false;
		}

		// Assertions that pass browser_Locale as their message report the locale in the failure,
		// so the error shows which locale lacked the text.
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_UserID()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_Password()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Remember_My_UserID()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Please_enter_your_username()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Please_enter_your_password()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Login()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_vip()) >= 0);
		return true;
	}
	/**
	 * Same texts as check_access_default, plus the incorrect-credentials message taken from index
	 * 5 of the locale's array.
	 */
	public static boolean login_fail_defualt(String returnstring, String browser_Locale) {
		LoginPageI18n bean = LoginPageI18nFactory.getLoginPageI18n(browser_Locale);
		if (bean == null || returnstring == null) {
			return false;
		}
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_UserID()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_Password()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_The_username_or_password_you_entered_is_incorrect()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Login()) >= 0);
		return true;
	}

	/**
	 * Requires check_viproom's texts, except the remember-user-ID option, plus the
	 * incorrect-credentials message.
	 */
	public static boolean login_fail_viproom(String returnstring, String browser_Locale) {
		LoginPageI18n bean = LoginPageI18nFactory.getLoginPageI18n(browser_Locale);
		if (bean == null || returnstring == null) {
			return false;
		}
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_UserID()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Access_Password()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_The_username_or_password_you_entered_is_incorrect()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Please_enter_your_username()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Please_enter_your_password()) >= 0, browser_Locale);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_Login()) >= 0);
		Assert.assertTrue(returnstring.indexOf(bean.getKey_vip()) >= 0);
		return true;
	}

}
