/*
 * Collects Criteria built from a field, a value and an optional occur into one list. getCriteria
 * returns that same list, so reset empties lists already handed out, and later adds appear in
 * them.
 */
package com.zallenor.test.util;

import com.zallenor.qed.bean.Criteria;

import java.util.ArrayList;
import java.util.List;

public class CriteriaFactory {
	private List<Criteria> list = new ArrayList<Criteria>();
	
	public void reset(){
		list.clear();
	}


	public void addCriteria( String field , String value ){
		this.addCriteria( field ,value ,  null );
	}

	public void addCriteria( String field , String value , String occur ){
		Criteria criteria = new Criteria();
		criteria.setField( field );
		criteria.setValue( value );
		criteria.setOccur( occur );
		list.add( criteria ) ;
	}
	
	public List<Criteria> getCriteria(){
		return list ;
	}
	
}
