/*
 * Runs the action-log sharing checks from another test class inside this ACL-based test. The
 * factory builds one instance per data set for this test case type, and the test copies this
 * instance's token, user id, portal and gateway URLs into a new Test_ActionLog, runs its
 * group-sharing setup, then three share checks.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.actionLog.Test_ActionLog;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.inforelay.base.Test_ACLBase;

import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "actionlog")
@TestCaseType(name = "actionlog", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_UserActionLog extends Test_ACLBase {
	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_UserActionLog>(getTestCaseType(), Test_UserActionLog.class)
				.provideData();
	}

	@Test
	public void test_userActionLog() throws Exception {
		Test_ActionLog Test_ActionLog1 = new Test_ActionLog();
		Test_ActionLog1.setTokenPack(getTokenPack());
		Test_ActionLog1.setUserid(getUserid());
		Test_ActionLog1.setServiceportalUrl(getServiceportalUrl());
		Test_ActionLog1.setServicegatewayUrl(getServicegatewayUrl());
		// The setup runs after all four setters and before the share checks, which use the state
		// it prepares.
		Test_ActionLog1.beforeClassGroupSharing();
		Test_ActionLog1.test_userActionLog_otm_share();
		Test_ActionLog1.test_userActionLog_file_otm_share();
		Test_ActionLog1.test_userActionLog_folder_otm_share();
	}

}
