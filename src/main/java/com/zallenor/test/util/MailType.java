/*
 * Maps mail type codes to the ordered list of query keys each mail carries, and builds the query
 * string for one such mail from supplied parameters. A static map is filled once when the class
 * loads. getMailType looks up a code and wraps its key list in a new instance, whose getUri then
 * reads each key's value from a parameter map in that order.
 */
package com.zallenor.test.util;

import com.zallenor.qed.util.KeyValueMap;

import java.util.ArrayList;
import java.util.HashMap;

public class MailType {
	public static String MailType_10 = "10";
	public static String MailType_22 = "22";
	public static String MailType_23 = "23";
	public static String MailType_24 = "24";
	public static String MailType_25 = "25";
	public static String MailType_26 = "26";
	public static String MailType_48 = "48";
	public static String MailType_49 = "49";
	
	private String type;

	public static String LANG = "l";
	public static String Userid = "u";
	public static String PackageName = "pn";
	public static String Expired_Date = "ed";
	public static String Extend_Date = "et";
	public static String Buy_Date_Before_Expired = "bd";
	public static String Emailtype = "t";
	public static String Senderemail = "se";
	public static String Filescount = "fc";
	public static String Filesname = "fn";
	public static String Filessize = "fs";
	public static String Filesdownloadurl = "fd";
	public static String Recipientsemail = "es";
	public static String Subject = "sj";
	public static String Fileslist = "fl";
	public static String OldMail = "o";
	public static String NewMail = "n";
	public static String ConfirmeMail = "ce";
	public static String ConfirmeMailDate = "ced";
	public static String Official_Closed_Date = "oc";
	/**
	 * The key order here fixes the parameter order in getUri. Code "97" has an entry but no named
	 * constant.
	 */
	private static HashMap<String, ArrayList<String>> typemap = new HashMap<String, ArrayList<String>>();
	static {
		typemap.put(MailType_10, getKeys(LANG, Userid, PackageName));
		typemap.put(MailType_22, getKeys(LANG, Userid, PackageName));
		typemap.put(MailType_23, getKeys(LANG, Userid, PackageName, Expired_Date, Buy_Date_Before_Expired));
		typemap.put(MailType_24, getKeys(LANG, Userid, Extend_Date, Buy_Date_Before_Expired));
		typemap.put(MailType_25, getKeys(LANG, Userid, Expired_Date, Buy_Date_Before_Expired, PackageName, Official_Closed_Date));//cs通知台端
		typemap.put(MailType_26, getKeys(LANG, Userid, Extend_Date, Buy_Date_Before_Expired, PackageName, Official_Closed_Date));//cs通知台端
		typemap.put(MailType_48, getKeys(LANG, Emailtype, Senderemail, Filescount, Filesname, Filessize, Filesdownloadurl));
		typemap.put(MailType_49, getKeys(LANG, Emailtype, Recipientsemail, Subject, Fileslist, Filesdownloadurl));
		typemap.put("97", getKeys(LANG, Emailtype, Recipientsemail, Subject));
	}

	private static ArrayList<String> getKeys(String... keys) {
		ArrayList<String> keylist = new ArrayList<String>();
		for (String key : keys) {
			keylist.add(key);
		}
		return keylist;
	}

	/**
	 * The constructor is private, so instances come only from getMailType, which always gives each
	 * one a key list.
	 */
	private MailType() {
		super();
	}


	/**
	 * Unknown codes, including null, give null. The instance holds the map's own list rather than
	 * a copy, so changing it through getKeys changes the keys for every later lookup of that code.
	 * The type field is not set here, so getType returns null until setType is called.
	 */
	public static MailType getMailType(String type) {
		ArrayList<String> keys = typemap.get(type);
		if (keys == null) {
			return null;
		} else {
			MailType mailType = new MailType();
			mailType.setKeys(keys);
			return mailType;
		}
	}

	/**
	 * 依據此信件物件的key值抓uriparamter中的value
	 * 
	 * @param uriparameter
	 * @return uri值
	 */
	public String getUri(HashMap<String, String> uriparameter) {
		// Walks the keys in their stored order and pairs each with its value from uriparameter,
		// which is null for an absent key. The '=' and '&' characters are passed as the pair and
		// entry separators.
		KeyValueMap keyvalue = new KeyValueMap();
		for (String key : getKeys()) {
			keyvalue.put(key, uriparameter.get(key), true);
		}
		return keyvalue.toString(null, String.valueOf('='), String.valueOf('&'), null);
	}

	private ArrayList<String> keys;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<String> getKeys() {
		return keys;
	}

	public void setKeys(ArrayList<String> keys) {
		this.keys = keys;
	}
}
