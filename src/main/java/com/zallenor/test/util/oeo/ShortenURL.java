/*
 * Packs a numeric id, an area and a one-bit type into a short string: the id in URLtransfer's
 * base, then one table character at index area*2+type. Decoding reverses it, e.g. index 7 gives
 * area 3, type 1.
 */
package com.zallenor.test.util.oeo;

public class ShortenURL {

	public static String shortenURLenc(String fId, String area, String fType){
		
		URLtransfer trans = new URLtransfer();
		String sURL= trans.encode(new Long(fId));
		int areaInt = Integer.valueOf(area)<<1;
		int fTypeInt = Integer.valueOf(fType);
		sURL += URLtransfer.SHORTENURLTABLE.charAt(areaInt+fTypeInt);
		
		return sURL;
	}
	
	public static Long[] shortenURLdec(String sURL){
		URLtransfer trans = new URLtransfer();
		Long[] rest = new Long[3];
		int area = 0;
		int type = 0;
		
		rest[0] = trans.decode(sURL.substring(0, sURL.length()-1));
		rest[1] = trans.decode(String.valueOf(sURL.charAt(sURL.length()-1)));
		area = rest[1].intValue()>>1;
		type = rest[1].intValue()&1;
		rest[1] = new Long(area);
		rest[2] = new Long(type); 
		
		return rest;
	}

}
