package com.zallenor.test.managerstudio;

import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.managerstudio.base.Test_Managerstudio_base;
import com.zallenor.test.util.ACLBeanUtil;

import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Project space of a team: the admin's folder under its root, shared to the two team members, with
 * the first member as surrogate (acting for the admin on the project space).
 */
public class Test_Managerstudio_project_space extends Test_Managerstudio_base {

	private static final long serialVersionUID = 1L;

	private Token tokenAdmin;
	private Token tokenMember1;
	private Token tokenMember2;
	private String projectspace;

	/**
	 * Builds a team of an admin and two members and the project space folder.
	 */
	@BeforeClass
	@Override
	public void beforeTest() throws Exception {
		// The base set-up runs first, before the team is built on it.
		super.beforeTest();
		test_team_base("WebStorage500G", 5 * 1024, 2);
		// The gateway is found for the admin, and the members log in at the same one.
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), getAdmin().getUserid(),
				getAdmin().getHashpwd(), null);
		tokenAdmin = login(sg, getAdmin());
		tokenMember1 = login(sg, getUserList().get(0));
		tokenMember2 = login(sg, getUserList().get(1));
		// Created once for the class, directly under the root "0", so it is the layer 1 folder;
		// each test sets its ACL again.
		projectspace = FileRelayApi.folderCreate(tokenAdmin, tokenAdmin.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
	}

	private Token login(String sg, RegisterBean user) throws Exception {
		return ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(user.getUserid(), user.getHashpwd()), false,
				false, false);
	}

	/**
	 * setACL as the token's user on entryid: both members at full control, the given surrogates.
	 */
	private ResultBean setACL(Token token, String entryid, List<String> surrogates) throws Exception {
		List<ACL> acls = new ArrayList<ACL>();
		// The owner is not listed; only the two members get full control.
		acls.add(ACLBeanUtil.getFullControl(tokenMember1.getUserid()));
		acls.add(ACLBeanUtil.getFullControl(tokenMember2.getUserid()));
		return InfoRelayApi.setACL(token, token.getUserid(), "1", entryid, null, null, "1", null, null, acls, null,
				null, null, null, null, null, null, null, null, false, null, surrogates, null, null, null, null);
	}

	private List<String> member1() {
		List<String> surrogates = new ArrayList<String>();
		surrogates.add(tokenMember1.getUserid());
		return surrogates;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void test_teamMember_surrogates_setacl() throws Exception {
		ResultBean resultinfo = setACL(tokenAdmin, projectspace, member1());
		Assert.assertEquals(resultinfo.getStatus(), 0);
		// List equality depends on order as well as content, so the reply must hold exactly the
		// one surrogate.
		Assert.assertEquals((List<String>) resultinfo.getObject("surrogates"), member1());
	}

	/**
	 * Surrogates belong to the project space itself (layer 1 under the root); a folder inside it
	 * takes none.
	 */
	@Test
	public void test_teamMember_surrogates_not_in_layer1() throws Exception {
		String layer2 = FileRelayApi.folderCreate(tokenAdmin, tokenAdmin.getUserid(), projectspace,
				FileRelayUtil.createTestFolderName());
		ResultBean resultinfo = setACL(tokenAdmin, layer2, member1());
		// Any non-zero status counts, since only the refusal is checked here.
		Assert.assertNotEquals(resultinfo.getStatus(), 0);
	}

	/**
	 * The ACL of the project space names the surrogate, and the surrogate finds the project
	 * space among the entries shared to it.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void test_teamMember_surrogates_listacls() throws Exception {
		Assert.assertEquals(setACL(tokenAdmin, projectspace, member1()).getStatus(), 0);
		ResultBean getacl = InfoRelayApi.getACL(tokenAdmin, tokenAdmin.getUserid(), "1", projectspace, null, null,
				null, false);
		Assert.assertEquals(getacl.getStatus(), 0);
		Assert.assertEquals((List<String>) getacl.getObject("surrogates"), member1());

		List<String> entryids = new ArrayList<String>();
		// The listing is asked for as the surrogate, so it shows what is shared to member 1.
		for (com.zallenor.qed.bean.Groupawareentry entry : InfoRelayApi
				.listacls(tokenMember1, tokenMember1.getUserid(), null, null, null, false).getResultList()) {
			entryids.add(entry.getEntryid());
		}
		Assert.assertTrue(entryids.contains(projectspace));
	}

	/**
	 * The surrogate may change the share of the project space in the admin's place.
	 */
	@Test
	public void test_teamMember_surrogates_check_surrogate_share() throws Exception {
		Assert.assertEquals(setACL(tokenAdmin, projectspace, member1()).getStatus(), 0);
		List<ACL> acls = new ArrayList<ACL>();
		acls.add(ACLBeanUtil.getFullControl(tokenMember1.getUserid()));
		// Member 2 is lowered to read-only, so the call makes a real change to the share.
		acls.add(ACLBeanUtil.getREADONLY(tokenMember2.getUserid()));
		// Member 1's token is used with the admin's user id, so the call acts in the admin's place
		// as surrogate.
		ResultBean resultinfo = InfoRelayApi.setACL(tokenMember1, tokenAdmin.getUserid(), "1", projectspace, null,
				null, "1", null, null, acls, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
	}
}
