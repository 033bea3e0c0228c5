package com.zallenor.test.util;

public class ShortenURL {

	public ShortenURL() {
	}

	public String shortenURLenc(String fId, String area, String fType) {
		// Encode fId
		URLtransfer trans = new URLtransfer();
		// fId must parse as a long, otherwise a NumberFormatException is thrown.
		String sURL = trans.encode(new Long(fId));
		// area is stored above the lowest bit
		int areaInt = (Integer.valueOf(area)).intValue() << 1;
		// type is stored in the lowest bit
		int fTypeInt = (Integer.valueOf(fType)).intValue();
		// area and type are packed into one value, area*2+type; for example area 3 and type 1 give
		// 7. The decoder assumes this packs into a single trailing character.
		sURL += URLtransfer.SHORTENURLTABLE.charAt(areaInt + fTypeInt);
		return sURL;
	}

	public Long[] shortenURLdec(String sURL) {
		// DeCode sURL
		URLtransfer trans = new URLtransfer();
		Long[] rest = new Long[3];
		// area is stored above the lowest bit of the last character
		int area = 0;
		// type is stored in the lowest bit of the last character
		int type = 0;

		// Everything except the last character is the encoded id, so sURL must be at least one
		// character long.
		rest[0] = trans.decode(sURL.substring(0, sURL.length() - 1));
		rest[1] = trans.decode("" + sURL.charAt(sURL.length() - 1));
		area = (rest[1]).intValue() >> 1;
		type = (rest[1]).intValue() & 1;
		rest[1] = new Long(area);
		rest[2] = new Long(type);
		return rest;
	}

	public static void main(String args[]) {
	}

}
