package com.zallenor.qed.constant;

/**
 * Windows editions a client reports in the OS_VER cookie. The parameter is the cookie value:
 * the NT major and minor version followed by the edition's parameter number.
 */
public enum OSVer {
	Windows_XP_Home_Edition(5, 1, 0),
	Windows_XP_Home_Professional(5, 1, 1),
	Windows_Vista_Home_Basic_32_bit(6, 0, 2),
	Windows_Vista_Business_32_bit(6, 0, 3),
	Windows_Vista_Home_Premium_32_bit(6, 0, 4),
	Windows_7_Enterprise_32_bit(6, 1, 5),
	Windows_7_Home_Basic_32_bit(6, 1, 6),
	Windows_7_Home_Premium_32_bit(6, 1, 7),
	Windows_7_Professional_32_bit(6, 1, 8),
	Windows_7_Starter_32_bit(6, 1, 9),
	Windows_7_Ultimate_32_bit(6, 1, 10),
	/**
	 * Listed last but numbered 11: the third argument, not ordinal(), gives the cookie number.
	 */
	Windows_Vista_Ultimate_32_bit(6, 0, 11);

	private final int major;
	private final int minor;
	private final int parameter;

	private OSVer(int major, int minor, int parameter) {
		this.major = major;
		this.minor = minor;
		this.parameter = parameter;
	}

	/**
	 * The OS_VER cookie value, e.g. "6 1 5" for Windows 7 Enterprise.
	 */
	public String getParameter() {
		// e.g. Windows_XP_Home_Edition gives "5 1 0".
		return major + " " + minor + " " + parameter;
	}
}
