/*
 * Implements the validation interface with no checks: getMessage returns null, and validation
 * returns 0 whatever request and response it gets.
 */
package com.zallenor.test.servicegateway.validation;

import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IValidationProcess;

public class CommonGetAccountInfoValidation implements IValidationProcess{

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public int validation(FieldSet request, FieldSet response) {
		return 0;
	}
}
