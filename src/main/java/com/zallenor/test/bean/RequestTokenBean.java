/*
 * Prepares a request for the "servicegateway.RequestToken" api. Each constructor fills a different
 * combination of the inherited TokenBean fields. Most take a userid with hashpwd, optionally
 * adding a switch flag, a sid, an existing token, an XOmniParameter or auxiliary password data.
 * One takes a symmetric password with a session id instead. Fields a constructor doesn't name keep
 * whatever TokenBean gives them.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.core.DESedeEncryption;
import com.zallenor.qed.core.IBean;
import com.zallenor.test.bean.base.TokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.google.opengse.util.string.Base64;

public class RequestTokenBean extends TokenBean implements IBean, TestConstantCollection {
    private static final long serialVersionUID = -5675000710954283421L;

    public RequestTokenBean(String userid, String hashpwd) {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.hashPwd = hashpwd;
    }
    
    public RequestTokenBean(String userid, String hashpwd, boolean isSwitchAssigned) {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.hashPwd = hashpwd;
	// The boolean is stored as "1" or "0".
	this.isSwitchAssigned = isSwitchAssigned ? "1" : "0";
    }
    
    public RequestTokenBean(String userid, String symmetryPwd, String sessionId,String auxPassword) {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.symmetryPwd = symmetryPwd;
	this.sessionId = sessionId;
	this.auxPassword = auxPassword;
    }
    
    public RequestTokenBean(String userid, String hashpwd,long sid) throws Exception {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.hashPwd = hashpwd;
	// sid is kept as decimal text, so 7 becomes "7".
	this.sid = String.valueOf(sid);
    }

    
    /**
     * Instead of storing hashpwd, this encrypts it with a DESedeEncryption keyed by progkey and
     * Base64-encodes the result into symmetryPwd, so hashPwd stays unset. A null hashpwd leaves
     * symmetryPwd null, and any exception from the encryptor propagates to the caller.
     */
    public RequestTokenBean(String userid, String hashpwd,long sid,String progkey) throws Exception {
	super("servicegateway.RequestToken");
	this.userId = userid;
	DESedeEncryption encrypt=new DESedeEncryption(progkey);
	this.symmetryPwd =hashpwd!=null?Base64.encode(encrypt.encrypt(hashpwd)):hashpwd;
	this.sid = String.valueOf(sid);
    }
    
    /**
     * Only the token string is copied, and token must be non-null.
     */
    public RequestTokenBean(String userid, String hashpwd, Token token) {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.hashPwd = hashpwd;
	this.tokenstr = token.getToken();
    }
    
    public RequestTokenBean(String userid, String hashpwd, XOmniParameter xOmniParameter) {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.hashPwd = hashpwd;
	this.xOmniParameter = xOmniParameter;
    }
    
    /**
     * Unlike the four-argument form, this keeps hashpwd and adds an auxiliary password type
     * alongside the session id and auxiliary password.
     */
    public RequestTokenBean(String userid, String hashpwd,  String sessionId, String auxPasswordType, String auxPassword) {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.hashPwd = hashpwd;
	this.sessionId = sessionId;
	this.auxPasswordType = auxPasswordType;
	this.auxPassword = auxPassword;
    }
    
}
