/*
 * Produces a two-column table with one row per loaded user: a UserInfo with id and hashed
 * password, and a CommonContactListValidation built from that user's contacts.
 */
package com.zallenor.test.serviceportal.dataprovider;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.dataprovider.ADataProvider;
import com.zallenor.test.serviceportal.validation.CommonContactListValidation;

import java.util.ArrayList;

public class ContactProvider extends ADataProvider {
	public ContactProvider(TestCaseType type) {
		super(type);
	}

	@Override
	public Object[][] provideData() {
		ArrayList<TestUserInfo> users = getFactory().loadtestUserInfos(
				getTestdatatype());
		Object[][] data = null;
		// Null or empty input returns a zero-row table rather than null.
		if (users == null || users.size() == 0) {
			return new Object[0][2];
		}
		data = new Object[users.size()][2];
		UserInfo userinfo = null;
		Object[] row = null;
		CommonContactListValidation validation = null;
		int rowid = 0;
		for (TestUserInfo user : users) {
			userinfo = new UserInfo();
			row = new Object[2];
			userinfo.setUserid(user.getUserid());
			userinfo.setHashpwd(user.getHashpwd());
			row[0] = userinfo;
			// Users without contacts keep a null second column, so the test receives no validation
			// for them. A new validation object is made for each user that has contacts.
			if (user.getContacts() != null) {
				validation = new CommonContactListValidation(user.getContacts());
				row[1] = validation;
			}
			data[rowid] = row;
			rowid++;
		}
		return data;
	}
}
