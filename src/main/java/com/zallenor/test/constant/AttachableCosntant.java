/*
 * Shared string codes for invitation states, email accept and decline actions, mail types, sync
 * states, redirect targets, plan definitions, and device and conferencing types.
 */
package com.zallenor.test.constant;

public interface AttachableCosntant {
	/**
	 * The three invitation states are the strings 0 to 2. WAIT_TO_ACCEPTED has the same value as
	 * OUTSIDER_NO_ANY_ACCOUNT, so the value "2" alone cannot tell them apart.
	 */
	String MEMBER_ACCEPTED                 = "0";//已接受成員邀請
	String MEMBER_DECLINED                 = "1";//已拒絕成員邀請
	String WAIT_TO_ACCEPTED                = "2";//未接受成員邀請
	
	String EMAIL_ACTION_ACCEPTED           = "a";//EMail Action 接受
	String EMAIL_ACTION_DECLINE            = "d";//EMail Action 拒絕
	
	String IS_SYNC_MAIL_TYPE               = "96";
	String NOT_SYNC_MAIL_TYPE              = "95";
	String OUTSIDER_MAIL_TYPE              = "94";
	
	String ASUSVIP_ID_NOT_SYNCED_YET       = "993";
	String ASUSCLOUD_ID_NOT_SYNCED_YET     = "992";
	String OUTSIDER_NO_ANY_ACCOUNT         = "2";
	
	String REDIRECT_SYNCED_URL             = "http://www.synced_user.com";   
	String REDIRECT_ASUSCLOUD_USER_URL     = "http://www.storage_user.example";
	String REDIRECT_ASUSVIP_USER_URL		 = "http://www.member_user.example";
	String REDIRECT_OUTSIDER_URL			 = "http://www.outsider.com";

	
	/**
	 * Each plan array holds five strings in a fixed order, with the plan name at index 0, so
	 * readers that index into it depend on that layout. STD differs from the others in every slot
	 * between the name and the last.
	 */
	String[] HOME_CLOUD_PREMIUM           = { "HOME_CLOUD_PREMIUM", "370",   "10",    "",    "0"};
	String[] HOME_CLOUD_PRELOAD			 = { "HOME_CLOUD_PRELOAD", "370",   "10",    "",    "0"};
	String[] HOME_CLOUD_TRIAL           = { "HOME_CLOUD_TRIAL", "90",   "10",    "",    "0"};
	String[] HOME_CLOUD_STD              = { "HOME_CLOUD_STD", "36500","2",     "65536", "0"};
	
	String AICAM_TYPE="AiCam";
	String AICAM_DISPLAY="AiCAM";
	String AICAM_ACCESSCODE="AiCam_DummyAccessCode";
	/**
	 * The AiCam arrays hold four strings each and the Zoom array holds two. AICAM_7DAY's first
	 * slot equals AICAM_DISPLAY, while the other two start with PRODUCT_.
	 */
	String[] AICAM_DEFAULT 				    = { "PRODUCT_AiCam_DEFAULT", "AiCam_DEFAULT",    "6",    "36500"};
	String[] AICAM_7DAY                     = { "AiCAM", "AiCam_7Day",    "144",    "731"};
	String[] AICAM_30DAY					= { "PRODUCT_AiCam_30Day", "AiCam_30Day",    "720",    "366"};
	
	String ZOOM_TYPE="ZoomWebConferencing";
	String[] ZOOM_7                     = { "ZOOM_7day", "168"};
	String ZOOM_MANUFACTURER="Zoom";


}
