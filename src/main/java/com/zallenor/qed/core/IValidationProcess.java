package com.zallenor.qed.core;

/**
 * An extra check of a reply: validation returns 0 when it passes, getMessage tells why not.
 */
public interface IValidationProcess {
	/**
	 * Any result other than 0 counts as a failure, which getMessage then explains.
	 */
	int validation(FieldSet request, FieldSet response);

	String getMessage();
}
