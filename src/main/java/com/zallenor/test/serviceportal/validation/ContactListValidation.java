/*
 * Base validation that compares the contact beans bound from the response's "contact" fields with
 * the user ids a subclass returns from getContactUseridList. It returns 0 only when the two counts
 * match and each bound contact's userid is one of the expected ids. In every other case it stores
 * a message for getMessage and returns -1.
 */
package com.zallenor.test.serviceportal.validation;

import com.zallenor.qed.bean.Contact;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.util.FieldSetBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ContactListValidation implements IValidationProcess {
	private String msg;

	public abstract String[] getContactUseridList();
	
	public String getMessage() {
		return this.msg;
	}

	public int validation(FieldSet request, FieldSet response) {
		if(request==null || response==null ){
			this.msg="error data!";
			return -1;
		}

		String[] contacts = getContactUseridList();
		List<Contact> list = new FieldSetBinder(response, "contact", Contact.class)
				.getBeanList();
		// A null bean list counts as empty, so an empty expected array passes.
		if (list == null) {
			list = new ArrayList<Contact>();
		} 
		if (list.size() != contacts.length) {
			this.msg = "contacts length error!";
			return -1;
		} else {
			
			// The map works as a set of expected ids, and the count check comes before it. With
			// expected {a,b} and response contacts {a,a}, the counts are 2 and 2, each userid is
			// found, and the check passes.
			HashMap<String,String> contactusers=new HashMap<String,String>();
			for (String contactstr:contacts){
				contactusers.put(contactstr,contactstr);
			}
			for (Contact contact : list) {
				if (contactusers.get(contact.getUserid())==null) {
					this.msg="erro contacts!";
					return -1;
				}
			} 

		} 
		return 0;
	} 

}
