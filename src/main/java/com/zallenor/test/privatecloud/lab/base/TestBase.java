package com.zallenor.test.privatecloud.lab.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.test.api.ServiceGateWayApi;

import java.io.IOException;

import org.testng.annotations.BeforeClass;

/**
 * Adds the token packs of the lab accounts to TestProcess: test user 0 is the main account, 1 to 3
 * the other accounts, all logged in by before(); 4 is the account of the maximum file size cases,
 * logged in on first use.
 */
public class TestBase extends TestProcess {

	/**
	 * Chunk size of the binary uploads.
	 */
	public static int Buffer_Size = 256 * 1024;

	private Token tokenpack;
	private Token otherTokenpack_1;
	private Token otherTokenpack_2;
	private Token otherTokenpack_3;
	private Token maxfileTokenpack;

	@BeforeClass
	public void before() throws APIException, IOException {
		// Users 0 to 3 log in one after another; if any token request throws, the class setup
		// fails and later tokens stay null.
		tokenpack = requestToken(getTestUser(0));
		otherTokenpack_1 = requestToken(getTestUser(1));
		otherTokenpack_2 = requestToken(getTestUser(2));
		otherTokenpack_3 = requestToken(getTestUser(3));
	}

	private Token requestToken(TestUserInfo info) throws APIException, IOException {
		return ServiceGateWayApi.requsetToken(ServiceGateWayApi.getServiceGateWay(info), info.getUserid(),
				info.getHashpwd());
	}

	public Token getTokenpack() {
		return tokenpack;
	}

	public Token getOtherTokenpack_1() {
		return otherTokenpack_1;
	}

	public Token getOtherTokenpack_2() {
		return otherTokenpack_2;
	}

	public Token getOtherTokenpack_3() {
		return otherTokenpack_3;
	}

	public Token getMaxfileTokenpack() throws APIException, IOException {
		// User 4 logs in only when a maximum file size case first asks for it; later calls reuse
		// that token.
		if (maxfileTokenpack == null) {
			maxfileTokenpack = requestToken(getTestUser(4));
		}
		return maxfileTokenpack;
	}
}
