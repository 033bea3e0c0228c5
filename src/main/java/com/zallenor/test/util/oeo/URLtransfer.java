/*
 * Converts between a non-negative long and a string of digits whose base is the length of
 * SHORTENURLTABLE.
 */
package com.zallenor.test.util.oeo;

public class URLtransfer {
	public static String SHORTENURLTABLE = "3D_8CTtRmHiekpybgUunMJEhVc1OFrlvKW.9I6S2jN7wZdLYsaBGQ-f4qX50AzoxP";
	private StringBuffer sbTable = new StringBuffer(SHORTENURLTABLE);
	private int bts = sbTable.length();
	
	public String encode(Long enIn){
		String rest = "";
		int i = 0;
		
		// Builds digits least significant first by prepending each one; an input of 0 or below
		// returns an empty string.
		while(enIn.compareTo(new Long("1"))>=0){
			rest=sbTable.charAt(Long.valueOf(enIn%bts).intValue())+""+rest;
			enIn=enIn/bts;
			i++;
		}
		return rest;
	}
	
	public Long decode(String deIn){
		Long rest = 0L;
		int i = deIn.length();
		int j=0;
		// Reads right to left, adding each character's table index times bts^j; for j above 7 the
		// power is computed as bts^7 * bts^(j-7).
		while(i>0){
			if(j>7){
				rest+=(Long.valueOf(sbTable.indexOf(""+deIn.charAt(i-1)))*(Long.valueOf((long)Math.pow(bts, 7))*Long.valueOf((long)Math.pow(bts, (j-7)))));  
			}else{
				rest+=Long.valueOf(sbTable.indexOf(""+deIn.charAt(i-1)))*Long.valueOf((long)Math.pow(bts, j));
			}
			i--;
			j++;
		}
		
		return rest;
	}

}
