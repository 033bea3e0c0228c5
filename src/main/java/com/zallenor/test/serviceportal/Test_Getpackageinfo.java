/*
 * Checks the portal's package info call against package rows read from the store through
 * OmniStorePackageUtil. beforeTest turns on SSL mode, runs the parent setup and then loads the
 * expected list once. checkPackage compares the count and then, position by position, the id,
 * feature list and package attributes. It therefore relies on the response following the store's
 * order. The full and SSL cases expect status 0 and a full match, and the id case asks for a
 * single package.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Getpackageinfo;
import com.zallenor.qed.bean.PackageData;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.db.OmniStorePackageUtil;
import com.zallenor.utils.crypto.CryptoException;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "serviceportal", service = "serviceportal", testdatatype = TestDataType.Config) 
public class Test_Getpackageinfo extends ServicePortalTestFactory implements TestConstantCollection{
	private static final long serialVersionUID = 1L;
	/**
	 * Expected packages in store order, loaded in beforeTest; checkPackage and the single-package
	 * test index into it.
	 */
	private ArrayList<PackageData> list;

	@Override
	@BeforeTest
	public void beforeTest() throws Exception   {
		this.setSslmode(true);
		super.beforeTest();
		preparedata();
	}
	private void preparedata() throws CryptoException {
		list = OmniStorePackageUtil.getOmniStorePackage();
	}
	private void checkPackage(Getpackageinfo info){
		// The sizes are compared first; otherwise a shorter response would make
		// info.getList().get(i) throw instead of failing cleanly.
		Assert.assertEquals(info.getList().size(), list.size());
		PackageData row = null;
		PackageData tmprow = null;
		for (int i = 0; i < list.size(); i++) {
			row = (PackageData) info.getList().get(i);
			tmprow = list.get(i);
			Assert.assertEquals(row.getId(), tmprow.getId());
			Assert.assertEquals(row.getFeaturelist(), tmprow.getFeaturelist());
			Assert.assertEquals(row.getPackageattrs(), tmprow.getPackageattrs());
		}
	}
	@Test
	public void getpackageinfo() throws APIException, IOException {
		// A null package id asks for every package, which checkPackage compares with the whole
		// list.
		Getpackageinfo info = ServicePortalApi.getpackageinfo(getServiceportalUrl(),null, false);
		Assert.assertEquals(info.getStatus(), 0);
		checkPackage(info);
	}
	
	@Test
	public void getpackageinfo_SSL() throws APIException, IOException {
		Getpackageinfo info= ServicePortalApi.getpackageinfo(getSslserviceportalUrl(), null, true);
		Assert.assertEquals(info.getStatus(), 0);
		checkPackage(info);
	}
	
	@Test
	public void getpackageinfo_packageid() throws APIException, IOException {
		// Picks the middle package; for example, 5 packages give index 2. With an empty list,
		// index is 0, and list.get throws before any request is sent.
		int index = list.size() / 2;
		Getpackageinfo info = ServicePortalApi.getpackageinfo(getServiceportalUrl(),String.valueOf(list.get(index).getId()), false);
		// Filtering by id must return exactly one entry, whose fields must match that stored
		// package.
		Assert.assertEquals(info.getList().size(), 1);
		Assert.assertEquals(((PackageData) info.getList().get(0)).getId(), list.get(index).getId());
		Assert.assertEquals(((PackageData) info.getList().get(0)).getFeaturelist(), list.get(index).getFeaturelist());
		Assert.assertEquals(((PackageData) info.getList().get(0)).getPackageattrs(), list.get(index).getPackageattrs());
	}
}
