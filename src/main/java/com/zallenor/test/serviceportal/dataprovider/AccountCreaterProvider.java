/*
 * Turns the user records loaded for this provider's test-data type into a one-column table, one
 * row per user, each holding a new UserInfo that carries only the user id and hashed password.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.dataprovider.ADataProvider;

import java.util.ArrayList;

public class AccountCreaterProvider extends ADataProvider {
	public AccountCreaterProvider(TestCaseType type) {
		super(type);
	}

	@Override
	public Object[][] provideData() {
		ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(
				getTestdatatype());
		Object[][] data = null;
		// A null or empty list yields a table with zero rows rather than null.
		if (users == null || users.size() == 0) {
			return new Object[0][1];
		}
		data = new Object[users.size()][1];
		UserInfo userinfo = null;
		Object[] row = null;
		int rowid = 0;
		for (TestUserInfo user : users) {
			userinfo = new UserInfo();
			row = new Object[1];
			userinfo.setUserid(user.getUserid());
			userinfo.setHashpwd(user.getHashpwd());
			row[0] = userinfo;
			data[rowid] = row;
			rowid++;
		}
		return data;
	}
}
