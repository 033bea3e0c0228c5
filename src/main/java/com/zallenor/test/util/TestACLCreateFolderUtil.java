/*
 * Builds shared folder trees with owner-set ACLs for ACL tests and exposes the resulting folder
 * ids through getters. Callers must set the owner token, owner id, root folder, contributor ACLs
 * and non-member privilege before running a case. Each createCaseN creates a test folder under
 * root, sets its ACL, nests more folders beneath it, and sets a different ACL on one or two deep
 * folders. Every setACL result must have status 0, no password and a sharecode. It must also
 * report isgroupaware "1" when a contributor list is sent with "1" as the seventh argument, and
 * "0" when "0" is sent with no list.
 */
package com.zallenor.test.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;

public class TestACLCreateFolderUtil implements TestConstantCollection {

	// package para
	private Token ownertoken;
	/**
	 * Inputs read by the createCaseN methods; case 3 does not use contributor_b.
	 */
	private String ownerid;
	private String root;
	private ACL contributor_a;
	private ACL contributor_b;
	private String nonmemberprivilege;

	// output
	private String case1_cf_ab_root;
	/**
	 * Outputs of createCase1; they stay null until that case runs.
	 */
	private String case1_cf_ab_childfolder;
	private String case1_cf_b_childfolder;

	/**
	 * Outputs of createCase2; they stay null until that case runs.
	 */
	private String case2_pf_root;
	private String case2_cf_a_childfolder;
	private String case2_cf_b_childfolder;

	/**
	 * Outputs of createCase3; they stay null until that case runs.
	 */
	private String case3_cf_a_root;
	private String case3_pf;

	/**
	 * Case 1 shares the case root with both contributors and shares a deeper folder with
	 * contributor b only.
	 */
	public void createCase1() throws APIException, IOException {
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(contributor_a);
		userids.add(contributor_b);

		/**
		 * Step 1. create folder.
		 */
		case1_cf_ab_root = FileRelayApi.folderCreate(ownertoken, ownerid, root,
				FileRelayUtil.createTestFolderName());
		/**
		 * Step 2. set folder acl.
		 */
		ResultBean resultinfo = InfoRelayApi.setACL(ownertoken, ownerid,
				"1", case1_cf_ab_root, null, null,
				"1", null, null, userids, nonmemberprivilege,
				null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "0");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.get("sharecode"));
		/**
		 * Step 3. Folder tree.
		 */
		String tmp = FileRelayApi.folderCreate(ownertoken, ownerid,
				case1_cf_ab_root, FileRelayUtil.createTestFolderName());
		// Together with the first child, this puts the folder 11 levels below the case root: one
		// level before the loop and ten inside it.
		for (int i = 0; i < 10; i++) {
			tmp = FileRelayApi.folderCreate(ownertoken, ownerid, tmp,
					FileRelayUtil.createTestFolderName());
		}
		case1_cf_ab_childfolder = tmp;

		// Two more levels put the b-only folder 13 levels below the case root, inside the ab child
		// folder.
		for (int i = 0; i < 2; i++) {
			tmp = FileRelayApi.folderCreate(ownertoken, ownerid, tmp,
					FileRelayUtil.createTestFolderName());
		}
		case1_cf_b_childfolder = tmp;

		userids = new ArrayList<ACL>();
		userids.add(contributor_b);
		resultinfo = InfoRelayApi.setACL(ownertoken, ownerid,
				"1", case1_cf_b_childfolder, null, null,
				"1", null, null, userids, nonmemberprivilege,
				null, null, null, null, null, null, false);
		// The b-only ACL is checked the same way as the root ACL, since it also sends a
		// contributor list.
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "0");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.get("sharecode"));

	}

	/**
	 * Case 2 sets the root ACL without a contributor list, then shares the 11-level child with
	 * contributor a and the 13-level child with contributor b.
	 */
	public void createCase2() throws APIException, IOException {

		/**
		 * Step 1. create folder.
		 */
		case2_pf_root = FileRelayApi.folderCreate(ownertoken, ownerid, root,
				FileRelayUtil.createTestFolderName());
		/**
		 * Step 2. set folder acl.
		 */
		ResultBean resultinfo = InfoRelayApi.setACL(ownertoken, ownerid,
				"1", case2_pf_root, null, null,
				"0", null, null, null, null, null, null, null,
				null, null, null, false);
		// With "0" and no contributor list, the root must report isgroupaware "0".
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "0");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "0");
		Assert.assertNotNull(resultinfo.get("sharecode"));
		/**
		 * Step 3. Folder tree.
		 */
		String tmp = FileRelayApi.folderCreate(ownertoken, ownerid,
				case2_pf_root, FileRelayUtil.createTestFolderName());
		for (int i = 0; i < 10; i++) {
			tmp = FileRelayApi.folderCreate(ownertoken, ownerid, tmp,
					FileRelayUtil.createTestFolderName());
		}
		case2_cf_a_childfolder = tmp;

		for (int i = 0; i < 2; i++) {
			tmp = FileRelayApi.folderCreate(ownertoken, ownerid, tmp,
					FileRelayUtil.createTestFolderName());
		}
		case2_cf_b_childfolder = tmp;

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(contributor_a);
		resultinfo = InfoRelayApi.setACL(ownertoken, ownerid,
				"1", case2_cf_a_childfolder, null, null,
				"1", null, null, userids, nonmemberprivilege,
				null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "0");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.get("sharecode"));

		userids = new ArrayList<ACL>();
		userids.add(contributor_b);
		resultinfo = InfoRelayApi.setACL(ownertoken, ownerid,
				"1", case2_cf_b_childfolder, null, null,
				"1", null, null, userids, nonmemberprivilege,
				null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "0");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.get("sharecode"));

	}

	/**
	 * Case 3 reverses case 2: the root is shared with contributor a, and the folder 11 levels down
	 * gets the ACL without a contributor list.
	 */
	public void createCase3() throws APIException, IOException {

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(contributor_a);

		/**
		 * Step 1. create folder.
		 */
		case3_cf_a_root = FileRelayApi.folderCreate(ownertoken, ownerid, root,
				FileRelayUtil.createTestFolderName());
		/**
		 * Step 2. set folder acl.
		 */
		ResultBean resultinfo = InfoRelayApi.setACL(ownertoken, ownerid,
				"1", case3_cf_a_root, null, null,
				"1", null, null, userids, nonmemberprivilege,
				null, null, null, null, null, null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "0");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.get("sharecode"));
		/**
		 * Step 3. Folder tree.
		 */
		String tmp = FileRelayApi.folderCreate(ownertoken, ownerid,
				case3_cf_a_root, FileRelayUtil.createTestFolderName());
		for (int i = 0; i < 10; i++) {
			tmp = FileRelayApi.folderCreate(ownertoken, ownerid, tmp,
					FileRelayUtil.createTestFolderName());
		}
		case3_pf = tmp;

		resultinfo = InfoRelayApi.setACL(ownertoken, ownerid,
				"1", case3_pf, null, null, "0",
				null, null, null, null, null, null, null, null, null, null,
				false);

		// The deep folder must report isgroupaware "0" even though its ancestor root is
		// group-aware.
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "0");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "0");
		Assert.assertNotNull(resultinfo.get("sharecode"));

	}

	/**
	 * The setters only store values; nothing is checked until a case calls the APIs.
	 */
	public void setOwnertoken(Token ownertoken) {
		this.ownertoken = ownertoken;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public void setContributor_a(ACL contributor_a) {
		this.contributor_a = contributor_a;
	}

	public void setContributor_b(ACL contributor_b) {
		this.contributor_b = contributor_b;
	}

	public void setNonmemberprivilege(String nonmemberprivilege) {
		this.nonmemberprivilege = nonmemberprivilege;
	}

	/**
	 * Each getter returns null for a case that has not been run on this instance.
	 */
	public String getCase1_cf_ab_root() {
		return case1_cf_ab_root;
	}

	public String getCase1_cf_ab_childfolder() {
		return case1_cf_ab_childfolder;
	}

	public String getCase1_cf_b_childfolder() {
		return case1_cf_b_childfolder;
	}

	public String getCase2_pf_root() {
		return case2_pf_root;
	}

	public String getCase2_cf_a_childfolder() {
		return case2_cf_a_childfolder;
	}

	public String getCase2_cf_b_childfolder() {
		return case2_cf_b_childfolder;
	}

	public String getCase3_cf_a_root() {
		return case3_cf_a_root;
	}

	public String getCase3_pf() {
		return case3_pf;
	}

}
