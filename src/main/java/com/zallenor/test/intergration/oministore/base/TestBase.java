package com.zallenor.test.intergration.oministore.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the deployment checks driven by suite parameters: the service portal (sp), service
 * gateway (sg), the relays (ir, wr), whether the target is a home cloud, and the accounts (user
 * id and password). On a home cloud the token packs use the given relays instead of the ones the
 * gateway hands out.
 */
public class TestBase {

	private String sp;
	private String sg;
	private String ir;
	private String wr;
	private boolean isHomeCloud;
	private UserInfo userInfo;
	private Token tokenPack;
	private List<Token> otherTokenList = new ArrayList<Token>();

	/**
	 * users maps user id to password; the main account is the first entry.
	 */
	public void initUsers(String sg, Map<String, String> users) {
		this.sg = sg;
		// Only the first entry the map iterates is used, so for a map with no fixed order any
		// entry may become the main account.
		for (Map.Entry<String, String> entry : users.entrySet()) {
			// This overload sets no token pack and no service portal; getSp then falls back to the
			// settings.
			this.userInfo = newUserInfo(entry.getKey(), entry.getValue());
			break;
		}
	}

	/**
	 * Sets the hosts and the main account and logs the account in.
	 */
	public void initUsers(String sp, String sg, String homeCloud, String userId, String password)
			throws APIException, IOException {
		this.sp = sp;
		this.sg = sg;
		// Only exactly "1" means home cloud; null or any other value means not.
		this.isHomeCloud = "1".equals(homeCloud);
		this.userInfo = newUserInfo(userId, password);
		// The token is requested at once, so relays set later with setIr or setWr do not apply to
		// this token pack.
		this.tokenPack = getToken(userId, password);
	}

	private UserInfo newUserInfo(String userid, String password) {
		UserInfo info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(password);
		return info;
	}

	/**
	 * Logs the account in at the gateway; on a home cloud the given relays replace the ones in the
	 * reply. A failed request throws IllegalStateException (the set-ups calling this declare no
	 * request exceptions).
	 */
	public Token getToken(String userid, String password) {
		Token token;
		try {
			// APIException and IOException are both wrapped, so callers that declare neither can
			// still call this.
			token = ServiceGateWayApi.requsetToken(sg, userid, password);
		} catch (APIException e) {
			throw new IllegalStateException("token of " + userid + " at " + sg + ": " + e, e);
		} catch (IOException e) {
			throw new IllegalStateException("token of " + userid + " at " + sg + ": " + e, e);
		}
		// A relay left null keeps the value from the reply; on a non home cloud both replies are
		// kept as they are.
		if (isHomeCloud) {
			if (ir != null) {
				token.setInforelay(ir);
			}
			if (wr != null) {
				token.setWebrelay(wr);
			}
		}
		return token;
	}

	/**
	 * Logs another account in and keeps its token pack.
	 */
	public void addOtherTokenList(String userid, String password) throws APIException, IOException {
		otherTokenList.add(getToken(userid, password));
	}

	public List<Token> getOtherTokenList() {
		return otherTokenList;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Token getTokenPack() {
		return tokenPack;
	}

	public void setTokenPack(Token tokenPack) {
		this.tokenPack = tokenPack;
	}

	/**
	 * The service portal given to initUsers, otherwise the one of the settings.
	 */
	public String getSp() {
		return sp != null ? sp : TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
	}

	public String getSg() {
		return sg;
	}

	public void setIr(String ir) {
		this.ir = ir;
	}

	public void setWr(String wr) {
		this.wr = wr;
	}

	public void setIsHomeCloud(boolean isHomeCloud) {
		this.isHomeCloud = isHomeCloud;
	}
}
