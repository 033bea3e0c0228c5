/*
 * Prepares a "servicegateway.RequestToken" request from a user id and a password value, stored in
 * the inherited TokenBean fields userId and password. It offers no hash, session or encryption
 * variants.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;
import com.zallenor.test.bean.base.TokenBean;
import com.zallenor.test.constant.TestConstantCollection;

public class RequestTokenByPasswordBean extends TokenBean implements IBean, TestConstantCollection {
    private static final long serialVersionUID = -5675000710954283421L;

    public RequestTokenByPasswordBean(String userid, String password) {
	super("servicegateway.RequestToken");
	this.userId = userid;
	this.password =password;
    }
}
