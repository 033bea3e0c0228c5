/*
 * Builds a two-column table from the loaded test users. Column 0 is a UserInfo with id, hashed
 * password and brand. Column 1 is a CommonAuthenticationValidation when the user has package or
 * provision data. Rows keep the order of the loaded list.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.dataprovider.ADataProvider;
import com.zallenor.test.serviceportal.validation.CommonAuthenticationValidation;

import java.util.ArrayList;

public class AuthenticationProvider extends ADataProvider {

	public AuthenticationProvider(TestCaseType type) {
		super(type);
	}
	
	@Override
	public Object[][] provideData() {
		ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(getTestdatatype());
		Object[][] data = null;
		// Null or empty input gives zero rows, never null.
		if (users == null || users.size() == 0) {
			return new Object[0][2];
		}
		data = new Object[users.size()][2];
		UserInfo userinfo = null;
		Object[] row = null;
		IValidationProcess validation = null;
		int rowid = 0;
		for(TestUserInfo user : users){
			userinfo = new UserInfo();
			row = new Object[2];
			userinfo.setUserid(user.getUserid());
			userinfo.setHashpwd(user.getHashpwd());
			userinfo.setBrand(user.getBrand());
			row[0] = userinfo;
			// Either field alone is enough, and the validation receives both, so one of them may
			// be null; with neither, column 1 stays null.
			if(user.getPackageinfo() != null || user.getProvision() != null){
				validation = new CommonAuthenticationValidation(user.getPackageinfo(), user.getProvision());
				row[1] = validation;
			}
			data[rowid] = row;
			rowid++;
		}
		return data;
	}
}
