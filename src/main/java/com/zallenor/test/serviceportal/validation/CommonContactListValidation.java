/*
 * Supplies ContactListValidation with the expected contact user ids, taken from the list given at
 * construction.
 */
package com.zallenor.test.serviceportal.validation;

import java.util.List;

public class CommonContactListValidation extends ContactListValidation {
	private List<String> contacts=null;

	public CommonContactListValidation(List<String> contacts) {
		this.contacts=contacts;
	}
	
	/**
	 * Returns null for a null list; otherwise returns a new array with the list's entries in
	 * order.
	 */
	public String[] getContactUseridList() {
		if(contacts!=null){
			String[] stringarr = new String[contacts.size()];
			return contacts.toArray(stringarr);
		}else{
			return null;
		}
	}
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder("contact list :[");
		if(contacts!=null){
			int i=0;
			for(String contact:contacts){
				// A '.' goes before every entry but the first, so [a, b] prints as "contact list
				// :[a.b]".
				if(i>0){
					sb.append('.');
				}
				sb.append(contact);
				i++;
			}
		}
		sb.append("]");
		return sb.toString();
	}


}
