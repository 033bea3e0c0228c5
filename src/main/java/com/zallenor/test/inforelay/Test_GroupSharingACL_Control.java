package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.inforelay.base.Test_ACLBase;
import com.zallenor.test.inforelay.base.Test_AccessControl;
import com.zallenor.test.util.ACLBeanUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * What a member with full control may not do to the root of a group shared folder.
 */
@TestDescription(testname = "GroupSharing")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_GroupSharingACL_Control extends Test_ACLBase {

	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_GroupSharingACL_Control>(TestDataUtil.getTestCaseType(this),
				Test_GroupSharingACL_Control.class).provideData();
	}

	/**
	 * Run by TestNG: the member is a user of its own (registered unless one is set), and the
	 * shares of earlier runs are taken back.
	 */
	@BeforeClass
	public void beforeClassGroupSharing() throws APIException, IOException {
		RegisterBean other = getUser(getOtherTestUserBean1());
		setOtherTestUserBean1(other);
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getToken(other));
		setOtherTokenList(otherTokenList);
		// Runs last, once the member is known, so no share from an earlier run is still in place
		// when a test starts.
		clear();
	}

	@Test
	public void test_acl_root_cant_remove_rename_move_by_memeber() throws Exception {
		Token member = getOtherTokenList().get(0);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		List<ACL> acls = new ArrayList<ACL>();
		// The owner is listed as well, so the ACL names both users with full control.
		acls.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		acls.add(ACLBeanUtil.getFullControl(member.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", root, null, null,
				"1", null, null, acls, null, null, null, null, null, null, null, false);
		// The share must be set, otherwise the refusals below would come from the member having no
		// access at all.
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// Full control covers what is inside the shared folder, not the shared root itself: the
		// member can neither remove, rename nor move it.
		Test_AccessControl accessControl = new Test_AccessControl() {
		};
		// The target folder is in the member's own root, so a move would take the shared root out
		// of the owner's tree.
		String target = FileRelayApi.folderCreate(member, member.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// The false flag means each call is expected to be refused; the remove runs first, and a
		// successful remove would fail the check at the end.
		accessControl.folderRemove(member, root, false);
		accessControl.folderRename(member, root, FileRelayUtil.createTestFolderName(), false);
		accessControl.folderMove(member, target, root, false);

		// The owner still has the folder, under its own root.
		Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, root, true)
				.getParent(), "0");
	}
}
