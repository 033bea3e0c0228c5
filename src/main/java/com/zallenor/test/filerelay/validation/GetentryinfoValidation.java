/*
 * Checks a get-entry-info response: the "isfolder" field must parse to 0 or 1, and the mimetype,
 * isinfected and filesize fields must all be empty for a folder, while a file must have at least
 * one of them. validation returns 0 on success. Otherwise it returns a negative code with the
 * reason left in msg for getMessage, or 999 when anything throws.
 */
package com.zallenor.test.filerelay.validation;

import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.constant.TestConstantCollection;

public class GetentryinfoValidation implements IValidationProcess,
		TestConstantCollection {
	private String msg = "error";

	@Override
	public String getMessage() {
		return this.msg;
	}

	@Override
	public int validation(FieldSet request, FieldSet response) {
		if (request == null || response == null) {
			msg = "request or response is null !";
			return -1;
		}
		try {
			// A non-numeric isfolder value makes parseInt throw, which lands in the 999 path
			// without updating msg.
			int isfolder = Integer.parseInt(response.getStringat("isfolder"));
			if (isfolder == 0 || isfolder == 1) {
			} else {
				msg = "isfolder must be 0 or 1 !";
				return -2;
			}

			boolean mimetype = StringUtil.isNullString(response.getStringat("mimetype"));
			boolean isinfected = StringUtil.isNullString(response
					.getStringat("isinfected"));
			boolean filesize = StringUtil.isNullString(response.getStringat("filesize"));

			// folders must have none of the file fields, files must have at least one
			boolean b = mimetype && isinfected && filesize;

			if (isfolder == 1) {
				if (b) {
					return 0;
				} else {
					msg = "run field for folder";
					return -3;
				}
			} else {
				if (!b) {
					return 0;
				} else {
					msg = "run field for file";
					return -3;
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return 999;
		}
	}

}
