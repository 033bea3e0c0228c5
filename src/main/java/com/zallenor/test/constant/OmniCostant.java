/*
 * HTTP header names used on requests and responses, kept as public static fields.
 */
package com.zallenor.test.constant;

public class OmniCostant {

	public static String  X_Omni_Sid = "X-Omni-Sid";
	/**
	 * X_OTM_Sid holds X-Sid, without the Omni part that the other custom names carry.
	 */
	public static String  X_OTM_Sid = "X-Sid";
	public static String  X_Omni_Clientset = "X-Omni-Clientset";
	public static String  X_Omni_Target = "X-Omni-Target";
	public static String  X_Omni_Token = "X-Omni-Token";
	public static String  X_Omni_Resp_Encoding = "X-Omni-Resp-Encoding";
	
	public static String  X_Omni_RequestId = "X-Omni-RequestId";
	public static String  X_Omni_Status = "X-Omni-Status";
	public static String  X_Omni_Status_Message = "X-Omni-Status-Message";
	public static String  X_Omni_UserId = "X-Omni-UserID";
	public static String  X_Client_Id = "X-client-id";
	/**
	 * Content_Encoding is the standard HTTP header, unlike the custom X- names above.
	 */
	public static String  Content_Encoding = "Content-Encoding";
	
}
