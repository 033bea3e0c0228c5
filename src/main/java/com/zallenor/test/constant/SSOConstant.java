/*
 * Header names, paths, sample return pages and service ids for single sign-on tests.
 */
package com.zallenor.test.constant;

public interface SSOConstant {
	
	public static final String X_ECM_ACCESSTICKET="x_ECM_AccessTicket";

	
	public static final String Path="Path";
	public static final String Access_Path = "/access";
	public static final String USERID_FOR_ACCESSLOG="udfal";

	/**
	 * The login page sits under Access_Path, so the two must change together.
	 */
	public static final String LOGIIN_PAGE = "/access/login.jsp";
	public static final String Portal_PAGE = "";

	/**
	 * The return parameter name is the single letter t.
	 */
	public static final String ReturnKEyName="t";
	public static final String Test_Return_Page = "http://www.google.com/";
	public static final String Test_Return_Page_Attributes = "http://www.google.com.tw/ig?hl=zh-TW&source=iglk&refresh=1";

	
	public static final String Sp_yostore_net = "sp.store.example";
	
	public static final String SSO_SID = "1001";
	public static final String SSO_access1 = "access1";
		
	// 預設進入access的URL
	public static final String DEFAULT_PAGE = "http://portal.example";
	
	/**
	 * Service ids are strings. Most are digits, but SID_Vibe888 mixes letters and digits, so they
	 * are handled as opaque text.
	 */
	public static final String SID_ASUSVIProom = "1100102";
	public static final String SID_ASUS_ACCESS = "10019";
	public static final String SID_Vibe888 = "vibe888";
	
	public static final String X_SSO_REM_ME = "x-sso_rem_me";
}
