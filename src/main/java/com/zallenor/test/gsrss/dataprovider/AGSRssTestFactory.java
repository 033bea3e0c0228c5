/*
 * Base class for gsrss tests that adds the RSS host URL to the test user state. Before any test in
 * the class runs, requestToken logs in through the service gateway with the user id and hashed
 * password, then stores the returned token and RSS relay address for the tests to use.
 */
package com.zallenor.test.gsrss.dataprovider;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;

import java.io.IOException;

import org.testng.annotations.BeforeClass;

public class AGSRssTestFactory extends ATestUserFactory {

	private static final long serialVersionUID = -1326001333455807146L;
	private String gsrssurl;

	@BeforeClass
	public void requestToken() throws APIException, IOException {
		Token tokenPack = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(getUserid(),
						getHashpwd()), false, true, false);
		// If no token comes back, the token and the URL set earlier by the provider are left as
		// they were.
		if (tokenPack != null) {
			setToken(tokenPack.getToken());
			setGsrssurl(tokenPack.getRssrelay());
		}
	}
	
	public String getGsrssurl() {
		return gsrssurl;
	}

	public void setGsrssurl(String gsrssurl) {
		this.gsrssurl = gsrssurl;
	}
}
