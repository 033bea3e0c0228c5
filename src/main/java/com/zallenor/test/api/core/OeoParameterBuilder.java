/*
 * Turns a FieldSet into a query string carrying one parameter, "u": the fields are written as raw
 * XML, the UTF-8 bytes are AES-encrypted, then Base64-encoded and URL-encoded.
 */
package com.zallenor.test.api.core;

import com.zallenor.qed.client.http.URLParameter;
import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IParameterBuilder;
import com.zallenor.qed.xml.FieldSetToXML;
import com.zallenor.qed.xml.FormaterEnum;
import com.zallenor.utils.codec.Base64;

import java.net.URLEncoder;

public class OeoParameterBuilder implements IParameterBuilder{

	@Override
	public String build(FieldSet request) {
		URLParameter parameter = new URLParameter();
		FieldSetToXML fstoXml = new FieldSetToXML(request,FormaterEnum.Raw,false);
		try {
			String xml = fstoXml.getXml();
			byte[] bs = AESCipherFactory.getCipher().encrypt(xml.getBytes("utf-8"));
			String encoded = Base64.encodeToString(bs);
			// Base64 output may contain '+', '/' and '=', which change meaning in a query string,
			// so the text is URL-encoded before it is stored.
			encoded = URLEncoder.encode(encoded, "utf-8");
			parameter.put("u", encoded);
		} catch (Exception e) {
			// Any failure is only printed, and the request string is still returned, without "u".
			e.printStackTrace();
		}
		return parameter.getRequestString();
	}

}
