/*
 * Runs service portal TestNG classes against a chosen environment and returns a host taken from
 * the shared test data factory. Each instance method loads the factory for the environment, runs
 * the classes, reads the host for the Test_Authentication case type, then releases the factory.
 * The host must be read before the release call.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;

import org.testng.TestNG;

public class TestServicePortal {

	public String testAuthentication(String env) {
		//load testdatafactory
		TestSystemEnviroment.loadTestDataFactory(TestDataUtil.loadTestEnv(env));
		
		TestNG test1 = new TestNG();
		test1.setTestClasses(new Class[]{Test_Authentication.class});
		test1.setVerbose(2);
		test1.run();
		
		// Looks up the host for the case type declared on Test_Authentication, not for whichever
		// class ran last.
		String host = TestSystemEnviroment.getTestDataFactory().getHost(TestDataUtil.getTestCaseType(Test_Authentication.class));
		//release testdatafactory
		TestSystemEnviroment.releaseTestDataFactory();
		return host;
	}
	
	public String testcontactandAuthentication(String env) {
		//load testdatafactory
		TestSystemEnviroment.loadTestDataFactory(TestDataUtil.loadTestEnv(env));
		
		TestSystemEnviroment.getTestDataFactory();
		
		TestNG test2 = new TestNG();
		// Test_ContactList is listed before Test_Authentication, the reverse of the order in main.
		test2.setTestClasses(new Class[]{Test_ContactList.class,Test_Authentication.class});
		test2.setVerbose(2);
		test2.run();
		
		String host = TestSystemEnviroment.getTestDataFactory().getHost(TestDataUtil.getTestCaseType(Test_Authentication.class));
		//release testdatafactory
		TestSystemEnviroment.releaseTestDataFactory();
		return host;
	}
	
	/**
	 * Runs both classes against the lab environment and never releases the factory or reads a
	 * host.
	 */
	public static void main(String args[]){
		TestSystemEnviroment.loadTestDataFactory(TestEnv.lab);
		TestNG test1 = new TestNG();
		test1.setTestClasses(new Class[]{Test_Authentication.class,Test_ContactList.class});
		test1.setVerbose(2);
		test1.run();
	}
}
