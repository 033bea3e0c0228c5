/*
 * TestNG case for the folder tree call: the factory lets the provider build the test instances for
 * this class's case type, and the test builds a three-level chain of folders under the root, then
 * asks for the tree from its top folder and expects status 0.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderTree;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "foldertree", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderTree extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_FolderTree>(TestDataUtil.getTestCaseType(this),
				Test_FolderTree.class).provideData();
	}

	@Test(description = "")
	public void folderTree_folderid_at_normal() throws APIException, IOException {
		// A normal folder under the root with two levels of child folders; its tree must come
		// back with status 0 (foldertree fails the parse when an entry lacks id or name).
		String id = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Each folder is created inside the previous one: id under the root, id_child under id,
		// then a third under id_child whose id is not needed.
		String id_child = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), id,
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), id_child, FileRelayUtil.createTestFolderName());

		// The tree is requested from the top folder, so both nested levels are in the reply that
		// has to come back whole.
		FolderTree tree = FileRelayApi.foldertree(this.getTokenPack(), id, String.valueOf(5));
		Assert.assertEquals(tree.getStatus(), 0);
	}
}
