package com.zallenor.test.util;

import com.zallenor.qed.core.IBean;
import com.zallenor.qed.util.TestDataProvider;

import java.util.ArrayList;

import org.apache.commons.lang.RandomStringUtils;

/**
 * User ids and passwords for the format rules of register, newregister, updatelogin and
 * changepassword. A legal user id is letters and digits, with '_', '.', '-' and one '@' inside
 * (a mail address is a legal id). A legal password is 8 to 12 letters and digits, which both the
 * old rule (6-12 letters and digits) and the new rule (8-25, no space) accept.
 */
public class UserPasswordGenUtil implements IBean {

	private static final long serialVersionUID = 1L;

	/** Characters that no user id and no old-rule password may hold; the new rule allows them. */
	private static final String ILLEGAL_CHARS = "!#$%^&*()+={}[]|\\\"'?/;:,<>~`";

	/** A fresh legal user id (letter-led, mixed case, with an underscore). */
	public static String getLegalUserid() {
		// The leading "U" makes the id start with a letter, and the trailing "_" gives the
		// underscore.
		return "U" + TestDataProvider.genSimpleId() + "_";
	}

	/** Fresh legal user ids, one per allowed form: upper case, '_', '.', '-' and a mail address. */
	public static ArrayList<String> getLegalUserids() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(TestDataProvider.genSimpleId().toUpperCase());
		list.add(TestDataProvider.genSimpleId() + "_a");
		list.add(TestDataProvider.genSimpleId() + ".a");
		list.add(TestDataProvider.genSimpleId() + "-a");
		list.add(TestDataProvider.genSimpleMailId());
		return list;
	}

	/**
	 * A random legal password of 10 characters: lower-case letters and digits, with upper-case
	 * letters too when upperCase.
	 */
	public static String getLegalPassword(boolean upperCase) {
		// The lower-case letters leave out 'l' and 'o', the upper-case ones 'I' and 'O'. Total
		// length is 1 + 8 + 1 = 10.
		String letters = "abcdefghijkmnpqrstuvwxyz";
		if (upperCase) {
			letters += "ABCDEFGHJKLMNPQRSTUVWXYZ";
		}
		// Starts with a letter and ends with a digit, so the password always mixes both.
		return RandomStringUtils.random(1, letters) + RandomStringUtils.random(8, letters + "0123456789")
				+ RandomStringUtils.randomNumeric(1);
	}

	/** Legal passwords at the edges of the rules: digits only, one case only, mixed, 8 and 12 long. */
	public static ArrayList<String> getLegalPasswords() {
		ArrayList<String> list = new ArrayList<String>();
		// Lengths 8, 8, 8, 10 and 12, so both ends of the 8-12 range are covered.
		list.add("12345678");
		list.add("abcdefgh");
		list.add("ABCDEFGH");
		list.add("Ab345678cD");
		list.add("a1B2c3D4e5F6");
		return list;
	}

	/**
	 * Strings of 9 characters, each holding one character outside letters, digits, '_', '.', '-'
	 * and '@' and no space: illegal as a user id and as an old-rule password, legal as a new-rule
	 * password.
	 */
	public static ArrayList<String> getIllegal() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < ILLEGAL_CHARS.length(); i++) {
			// Each entry is 9 characters long: "abc123", one character of ILLEGAL_CHARS, then
			// "xy"; there is one entry per character, in order.
			list.add("abc123" + ILLEGAL_CHARS.charAt(i) + "xy");
		}
		return list;
	}

	/** A string of legal length with a space inside: illegal as a user id and as any password. */
	public static String getIllegalSpace() {
		// 9 characters, within every length rule, so only the space makes it illegal.
		return "abc 12345";
	}
}
