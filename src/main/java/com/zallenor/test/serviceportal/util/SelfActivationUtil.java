/*
 * Assertion helpers for self-activation tests. One compares account data before and after a
 * repeated activation; the other checks that the resulting credentials can obtain tokens from a
 * service gateway.
 */
package com.zallenor.test.serviceportal.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;

public class SelfActivationUtil implements TestConstantCollection{
	/**
	 * A repeated activation must keep the user id and gateway but issue a new plain password, and
	 * the stored password must be its MD5 hash.
	 */
	public static void checkReselfActifavtion(UserInfo before,UserInfo after){
		Assert.assertTrue(before.getUserid().equals(after.getUserid()));
		Assert.assertTrue(before.getServicegateway().equals(after.getServicegateway()));
		Assert.assertTrue(!before.getUserpwd().equals(after.getUserpwd()));
		Assert.assertTrue(!before.getPassword().equals(after.getPassword()));
		Assert.assertEquals(MD5.getMD5(after.getUserpwd()), after.getPassword());
	}
	public static void checkloging(String sg,UserInfo info)
			throws APIException, IOException{
		// The first login uses the stored hashed password and the second goes through tokenProcess
		// with the plain one; each must return status 0 and a token.
		Token token = ServiceGateWayApi
				.requsetTokenByPassword(sg, info.getUserid(), info.getPassword());
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		token = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(info.getUserid(), info.getUserpwd()),
				false, true, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
	}
}
