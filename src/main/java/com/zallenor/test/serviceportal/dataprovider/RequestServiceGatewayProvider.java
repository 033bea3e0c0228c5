/*
 * Produces a two-column table from the loaded users. Each row pairs a UserInfo carrying id, hashed
 * password and brand with a CommonRequestServiceGatewayValidation built from the user's expected
 * service gateway value. Rows follow the order of the loaded list.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.dataprovider.ADataProvider;
import com.zallenor.test.serviceportal.validation.CommonRequestServiceGatewayValidation;

import java.util.ArrayList;

public class RequestServiceGatewayProvider extends ADataProvider {

	public RequestServiceGatewayProvider(TestCaseType type) {
		super(type);
	}

	@Override
	public Object[][] provideData() {
		ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(
				getTestdatatype());
		Object[][] data = null;
		// No users means a zero-row table rather than null.
		if (users == null || users.size() == 0) {
			return new Object[0][2];
		}
		data = new Object[users.size()][2];
		UserInfo userinfo = null;
		Object[] row = null;
		IValidationProcess validation = null;
		int rowid = 0;
		for (TestUserInfo user : users) {
			userinfo = new UserInfo();
			row = new Object[2];
			userinfo.setUserid(user.getUserid());
			userinfo.setHashpwd(user.getHashpwd());
			userinfo.setBrand(user.getBrand());
			row[0] = userinfo;
			// Without a service gateway value the second column stays null; the validation is
			// created fresh for each user, so no two rows share one.
			if (user.getServicegateway() != null) {
				validation = new CommonRequestServiceGatewayValidation(
						user.getServicegateway());
				row[1] = validation;
			}
			data[rowid] = row;
			rowid++;
		}
		return data;
	}
}
