package com.zallenor.test.constant;

import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.testdata.TestSystemEnviroment;

/**
 * Constants shared by the test classes. It extends CommonConstants because many classes get both
 * (for example through ASearchFactory); OK_Str therefore comes from CommonConstants only, so a
 * simple-name reference stays unambiguous.
 */
public interface TestConstantCollection extends CommonConstants {

	/** Flag values as the services send them. */
	String TRUE_Number_Str = "1";
	String FALSE_Number_Str = "0";

	String Slash_string = "/";

	/**
	 * User states (servicegateway Getuserstate/Updateuserstate). The state of an automatic
	 * (auto-renewed) account is its plain state plus one, so every automatic state ends with
	 * AccountStatus_AUTO_Str.
	 */
	String AccountStatus_NORMAL_Str = "0";
	String AccountStatus_AUTO_Str = "1";
	String AccountStatus_COUNTING_DOWN_Str = "10";
	String AccountStatus_COUNTING_DOWN_Auto_Str = "11";
	String AccountStatus_FROZEN_Str = "20";
	String AccountStatus_FROZEN_Auto_Str = "21";
	String AccountStatus_CLOSE_Str = "30";
	String AccountStatus_CLOSE_Auto_Str = "31";
	String AccountStatus_EXTENSION_Str = "40";
	/**
	 * EXTENSION and SUSPEND have no automatic counterpart.
	 */
	String AccountStatus_SUSPEND_Str = "50";

	/**
	 * Plain states only. SUSPEND is left out here, and in ALLStatus as well.
	 */
	String[] NomalStatusString = { AccountStatus_NORMAL_Str, AccountStatus_COUNTING_DOWN_Str,
			AccountStatus_FROZEN_Str, AccountStatus_CLOSE_Str, AccountStatus_EXTENSION_Str };
	String[] AutoStatusString = { AccountStatus_AUTO_Str, AccountStatus_COUNTING_DOWN_Auto_Str,
			AccountStatus_FROZEN_Auto_Str, AccountStatus_CLOSE_Auto_Str };
	/**
	 * Nine states: every plain and automatic state above except SUSPEND.
	 */
	String[] ALLStatus = { AccountStatus_NORMAL_Str, AccountStatus_AUTO_Str, AccountStatus_COUNTING_DOWN_Str,
			AccountStatus_COUNTING_DOWN_Auto_Str, AccountStatus_FROZEN_Str, AccountStatus_FROZEN_Auto_Str,
			AccountStatus_CLOSE_Str, AccountStatus_CLOSE_Auto_Str, AccountStatus_EXTENSION_Str };
	/**
	 * Numeric form of NomalStatusString in the same order; keep the two in step.
	 */
	int[] NomalStatus = { 0, 10, 20, 30, 40 };

	/** Share privileges (ACL.privilege, Groupawareentry.privilege). */
	String ACL_ALL = "7";
	String ACL_READONLY = "4";
	String ACL_MEMBERCREATEREADONLY = "6";
	String ACL_CONTRIBUTOR_MEMBERREADONLY = "12";

	/** Service ids and client SIDs. */
	String SERVICE = "1";
	String SID_STR = "10014";
	String CloudTeamInternalSID_MAC_STR = "10016";
	String MANUFACTURER = "asus";

	/** Service gateway used when a test does not look one up for its user. */
	String HOST_SERVICEGW = TestSystemEnviroment.getTestDataFactory().getServiceGateWayHost();

	/** Path segment of the locations where the web relay stores companion files. */
	String WebRelay_CompanionFile = "companionfile";

	/** Names that look unusual but are legal for files and folders. */
	String[] Illegal_String = { "~", "!", "@", "#", "$", "%", "^", "&", "(", ")", "_", "+", "-", "=", "{", "}",
			"[", "]", ";", "'", ",", "." };

	/** Extensions, two per statistics category (picture, music, video, document). */
	String[] FileExtension = { "jpg", "png", "mp3", "wma", "mp4", "avi", "doc", "txt" };

	/** Pseudo folders under which folders and files may be created. */
	String[] Pseudo_Can_Create = { "-5", "-22", "-25" };

	String[] Locales = { "zh_TW", "zh_CN", "en_US", "ja_JP", "ko_KR", "de_DE", "fr_FR" };
	/**
	 * Regions[i] is the country part of Locales[i] (for example "zh_TW" and "TW"), so keep both
	 * arrays in the same order.
	 */
	String[] Regions = { "TW", "CN", "US", "JP", "KR", "DE", "FR" };
	/**
	 * This is the same array object as Locales, not a copy, so a change to an element shows
	 * through both names.
	 */
	String[] ALL_LANGUAGES = Locales;

	/**
	 * AiCam products: product name, days, file lifetime (days), days to expiry.
	 */
	String[] AICAM_DEFAULT = { "AiCam_Default", "0", "1", "0" };
	/**
	 * For AICAM_7DAY the file lifetime is 7 days, against 30 days to expiry.
	 */
	String[] AICAM_7DAY = { "AiCam_7Day", "30", "7", "30" };
	String[] AICAM_30DAY = { "AiCam_30Day", "30", "30", "30" };

	/** Zoom product: product name, file lifetime (days). */
	String[] ZOOM_7 = { "Zoom_7Day", "7" };

	/**
	 * Home cloud products: product name, days, licensed member count, licensed capacity (GB),
	 * movable flag.
	 */
	String[] HOME_CLOUD_TRIAL = { "HomeCloud_Trial", "30", "5", "10", "0" };
	/**
	 * For STD the capacity is 1024 GB, against 2048 for Premium; the last entry, "1", marks it
	 * movable.
	 */
	String[] HOME_CLOUD_STD = { "HomeCloud_STD", "365", "5", "1024", "1" };
	String[] HOME_CLOUD_PREMIUM = { "HomeCloud_Premium", "365", "10", "2048", "1" };
	String[] HOME_CLOUD_PRELOAD = { "HomeCloud_Preload", "365", "5", "1024", "0" };
}
