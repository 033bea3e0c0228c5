/*
 * Holds a content provider user, one primary user and a list of further users for tests that need
 * several accounts in one operation; MultiUserProvider fills these.
 */
package com.zallenor.test.filerelay.dataprovider;

import com.zallenor.qed.bean.TestUserInfo;

import java.util.ArrayList;

/**
 * 可以存放多個使用者的物件,並可決定主要用戶與次要用戶是誰. 常用在測試一個作業中要用到兩個制戶以上
 * 
 *
 */
public class MultiUserFactory extends AFileRelayTestFactory {
	private static final long serialVersionUID = 6934374391725946274L;

	private TestUserInfo contentprovider;
	private TestUserInfo user;
	/**
	 * Starts empty, and addUser appends without checking for duplicates. The getter returns this
	 * same list object, so callers can change it.
	 */
	private ArrayList<TestUserInfo> testUserInfolist = new ArrayList<TestUserInfo>();

	public void addUser(TestUserInfo user) {
		this.testUserInfolist.add(user);
	}

	public ArrayList<TestUserInfo> getTestUserInfolist() {
		return testUserInfolist;
	}

	public TestUserInfo getContentprovider() {
		return contentprovider;
	}

	public void setContentprovider(TestUserInfo contentprovider) {
		this.contentprovider = contentprovider;
	}

	public TestUserInfo getUser() {
		return user;
	}

	public void setUser(TestUserInfo user) {
		this.user = user;
	}

	

}
