// Stand-in for com.asus.ASUSVIPLabService, the client of the partner account service (password
// check and login of partner accounts, used by the one-time-password and third-party login tests).
// Not served by any registry. Plain: it accepts any non-empty account and password.
package com.asus;

import com.zallenor.qed.bean.ResultBean;

/**
 * Plain partner account service: no remote call is made.
 */
public class ASUSVIPLabService {

	static final int OK = 0;
	/** Status for a missing account or password. */
	static final int INVALID = 2;

	private static boolean present(String s) {
		return s != null && s.length() > 0;
	}

	/** 0 when both the account (e-mail) and the password are given, else 2. */
	public int verify_password(String email, String hashpwd) {
		return present(email) && present(hashpwd) ? OK : INVALID;
	}

	/** A login result with status 0 when both the account and the password are given, else 2. */
	public ResultBean ap_login(String email, String hashpwd) {
		ResultBean result = new ResultBean();
		result.setStatus(verify_password(email, hashpwd));
		return result;
	}
}
