/*
 * Runs the action-log sharing scenario under this test's account by building a Test_ActionLog,
 * copying the token, user id and both service URLs into it, and calling its steps directly.
 */
package com.zallenor.test.webrelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.actionLog.Test_ActionLog;
import com.zallenor.test.inforelay.base.Test_ACLBase;

import org.testng.annotations.Test;

@TestDescription(testname = "actionlog")
@TestCaseType(name = "actionlog", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_UserActionLog extends Test_ACLBase {
	
	private static final long serialVersionUID = 1L;
	
	@Test
	public void test_userActionLog() throws Exception{	
		Test_ActionLog Test_ActionLog1 = new Test_ActionLog();
		Test_ActionLog1.setTokenPack(getTokenPack());
		Test_ActionLog1.setUserid(getTokenPack().getUserid());
		Test_ActionLog1.setServiceportalUrl(getServiceportalUrl());
		Test_ActionLog1.setServicegatewayUrl(getServicegatewayUrl());
		
		// The group-sharing setup must run first, because the three share tests that follow depend
		// on it; they run in this fixed order.
		Test_ActionLog1.beforeClassGroupSharing();
		Test_ActionLog1.test_userActionLog_otm_share();
		Test_ActionLog1.test_userActionLog_file_otm_share();
		Test_ActionLog1.test_userActionLog_folder_otm_share();
	}
	
	
}
