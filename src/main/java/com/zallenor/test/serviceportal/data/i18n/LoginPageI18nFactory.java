/*
 * Maps browser locale tags to LoginPageI18n beans. The static block registers each I18nConstant
 * array under its tag, and getLoginPageI18n builds a bean from that array on first request and
 * caches it.
 */
package com.zallenor.test.serviceportal.data.i18n;

import com.zallenor.qed.constant.LocaleRegion;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginPageI18nFactory implements LocaleRegion, I18nConstant {

	private static HashMap<String, String[]> mappingStrings = new HashMap<String, String[]>();
	private static HashMap<String, LoginPageI18n> loginPageI18nBean = new HashMap<String, LoginPageI18n>();

	/**
	 * Filled in registration order, so it lists the fifteen tags from en-US to cs-CZ.
	 */
	public static ArrayList<String> Browser_Locale_List = new ArrayList<String>();

	static {

		put("en-US", Key_en_Us);
		put("zh-TW", Key_zh_tw);
		put("nl-NL", Key_nl_NL);
		put("fr-FR", Key_fr_FR);
		put("hu-HU", Key_hu_HU);
		put("it-IT", Key_it_IT);
		put("ja-JP", Key_ja_JP);
		put("ko-KR", Key_ko_KR);
		put("pl-PL", Key_pl_PL);
		put("pt-PT", Key_pt_PT);
		put("ru-RU", Key_ru_RU);
		put("zh-CN", Key_zh_CN);
		put("es-ES", Key_es_ES);
		put("de-DE", Key_de_DE);
		put("cs-CZ", Key_cs_CZ);
	}

	public static void put(String locale, String[] keys) {
		Browser_Locale_List.add(locale);
		mappingStrings.put(locale, keys);
		// each locale is expected to supply all 8 login page keys
		if (keys.length != 8) {
			// A wrong length is only printed, not rejected. An array shorter than 8 would later
			// throw ArrayIndexOutOfBoundsException in getLoginPageI18n.
			System.out.println(locale + " " + keys);
		}
	}


	public static LoginPageI18n getLoginPageI18n(String browser_Locale) {
		LoginPageI18n bean = null;

		// Lookup is exact and case-sensitive: zh-TW hits, while zh-tw, zh_TW or a null tag returns
		// null.
		if ((bean = loginPageI18nBean.get(browser_Locale)) != null) {
			return bean;
		}

		String[] keys = mappingStrings.get(browser_Locale);
		if (keys == null) {
			return bean;
		}

		bean = new LoginPageI18n();
		// The bean is cached before its setters run. The setters then map indexes 0 to 7 in the
		// order that every I18nConstant array follows.
		loginPageI18nBean.put(browser_Locale, bean);
		bean.setKey_Access_UserID(keys[0]);
		bean.setKey_Access_Password(keys[1]);
		bean.setKey_Remember_My_UserID(keys[2]);
		bean.setKey_Please_enter_your_username(keys[3]);
		bean.setKey_Please_enter_your_password(keys[4]);
		bean.setKey_The_username_or_password_you_entered_is_incorrect(keys[5]);
		bean.setKey_Login(keys[6]);
		bean.setKey_vip(keys[7]);

		return bean;

	}
}
