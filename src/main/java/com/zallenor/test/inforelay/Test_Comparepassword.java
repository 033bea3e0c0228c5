/*
 * TestNG case for the share-password check: the factory hands TestNG the instances the provider
 * builds for this class's case type, and the test creates a folder, shares it under an MD5 hash of
 * a password, then compares that hash and a different one against the share.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Shared")
@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Comparepassword extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_Comparepassword>(TestDataUtil.getTestCaseType(this),
				Test_Comparepassword.class).provideData();
	}

	@Test(description = "")
	public void comparepassword_folder() throws APIException, IOException {
		// A folder is shared with a password (type "0" shares a folder); comparepassword takes
		// isfolder "1" for it and answers 0 for that password and 229 for another one.
		String password = MD5.getMD5("aaaaaa", "utf-8");
		// Parent id "0" puts the new folder directly under the test user's root, as in the other
		// cases here.
		String id = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(), this.getUserid(), "0", id,
				password, null);
		// The share must exist before comparing; if this fails, the two comparisons below would
		// say nothing about passwords.
		Assert.assertEquals(resultBean.getStatus(), 0);

		int rc = FileRelayApi.comparepassword(this.getTokenPack(), this.getUserid(), "1", id, password);
		Assert.assertEquals(rc, 0);
		// Only the hash differs from the first call, so the other status comes from the wrong
		// password alone.
		rc = FileRelayApi.comparepassword(this.getTokenPack(), this.getUserid(), "1", id,
				MD5.getMD5("bbbbbb", "utf-8"));
		Assert.assertEquals(rc, 229);
	}
}
