/*
 * Expects the response to hold exactly the contacts sampleuser3 and testusr002.
 */
package com.zallenor.test.serviceportal.validation;

public class TestTestusr001ContactListValidation extends ContactListValidation {
	
	public String[] getContactUseridList() {
		String[] strArray = {
				"sampleuser3", "testusr002"
		};
		return strArray;
	}
	
}
