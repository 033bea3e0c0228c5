/*
 * Runs a fixed sequence of project-space surrogate checks from Test_Managerstudio_project_space
 * under this class's suite and test case labels. A new instance is created and its beforeTest is
 * called first, then the ACL-setting, layer, ACL-listing and surrogate-share checks run in that
 * order on the same instance.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.inforelay.base.Test_ACLBase;
import com.zallenor.test.managerstudio.Test_Managerstudio_project_space;

import org.testng.annotations.Test;

@TestDescription(testname = "Shared")
@TestCaseType(name = "actionlog", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_inforelay_for_business extends Test_ACLBase {
	private static final long serialVersionUID = 1L;

	@Test
	public void test_Managerstudio_project_space() throws Exception {
		Test_Managerstudio_project_space Test_Managerstudio_project_space = new Test_Managerstudio_project_space();
		// Nothing from this instance is passed in, so the helper runs with whatever its own
		// beforeTest sets up.
		Test_Managerstudio_project_space.beforeTest();
		Test_Managerstudio_project_space.test_teamMember_surrogates_setacl();
		Test_Managerstudio_project_space.test_teamMember_surrogates_not_in_layer1();
		Test_Managerstudio_project_space.test_teamMember_surrogates_listacls();
		Test_Managerstudio_project_space.test_teamMember_surrogates_check_surrogate_share();
	}

}
