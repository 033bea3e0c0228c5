/*
 * Holds HTTP request headers as a key-value map for Omni and OTM calls. Each setter stores a value
 * under a fixed header name, either a standard one such as Authorization or Cookie, or an
 * OmniCostant name.
 */
package com.zallenor.test.api;

import com.zallenor.qed.util.KeyValueMap;
import com.zallenor.test.constant.OmniCostant;

public class OmniHeaderHeader extends KeyValueMap {
	private static final String TEXT_X_OMNI_JSON_1_0 = "text/x-omni-json-1.0";

	public static final String Accept_XML = "application/xml";

	private static final long serialVersionUID = -3089055344503550534L;

	/**
	 * Every instance starts with Accept-Charset set to utf-8.
	 */
	public OmniHeaderHeader() {
		this.setCharset("utf-8");
	}

	/**
	 * When isGzipRsp is true, the Omni response-encoding header is also set to "gzip"; otherwise
	 * only the charset is set.
	 */
	public OmniHeaderHeader(boolean isGzipRsp) {
		this.setCharset("utf-8");
		if (isGzipRsp) {
			this.setRespEncoding("gzip");
		}
	}

	/** Authorization **/
	public void setAuthorization(String authorization) {
		put("Authorization", authorization);
	}

	/** Content-Type **/
	public void setContentTyp(String contentTyp) {
		put("Content-Type", contentTyp);
	}

	public void setSid(String sid) {
		put(OmniCostant.X_Omni_Sid, sid);
	}

	/** Cookie **/
	public void setCookie(String cookie) {
		put("Cookie", cookie);
	}

	/** Accept-Charset **/
	public void setCharset(String charset) {
		put("Accept-Charset", charset);
	}

	/**
	 * Stores the OTM session id under its own header, apart from the Omni session id stored by
	 * setSid.
	 */
	public void setOTMSid(String sid) {
		put(OmniCostant.X_OTM_Sid, sid);
	}

	public void setClientset(String clientset) {
		put(OmniCostant.X_Omni_Clientset, clientset);
	}

	public void setX_Omni_Target(String target) {
		put(OmniCostant.X_Omni_Target, target);
	}

	public void setToken(String token) {
		put(OmniCostant.X_Omni_Token, token);
	}

	public void setRequestId(String requestId) {
		put(OmniCostant.X_Omni_RequestId, requestId);
	}

	public void setRespEncoding(String respEncoding) {
		put(OmniCostant.X_Omni_Resp_Encoding, respEncoding);
	}

	public void setUserId(String userId) {
		put(OmniCostant.X_Omni_UserId, userId);
	}

	public void setId(String id) {
		put(OmniCostant.X_Client_Id, id);
	}
}
