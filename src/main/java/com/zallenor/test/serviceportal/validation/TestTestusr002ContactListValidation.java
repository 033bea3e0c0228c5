/*
 * Expects the response to hold exactly the contacts sampleuser3 and testusr001.
 */
package com.zallenor.test.serviceportal.validation;

public class TestTestusr002ContactListValidation extends ContactListValidation {
	
	public String[] getContactUseridList() {
		String[] strArray = {
				"sampleuser3","testusr001" 
		};
		return strArray;
	}
	
}
