/*
 * Runs TestNG integration checks on how a team's disk quota is shared between an owner and its
 * members across the manager studio, service portal and service gateway APIs. The first test
 * registers an owner directly, sets the owner's quota, adds two members and checks the owner's
 * remaining quota, the commercial record and the team listing. Most other tests build a fresh team
 * on a new Test_Managerstudio_base instance, get a service gateway host, and may write the team
 * total into the lab database or give a member used space. They then add, adjust, alter or delete
 * a member. Finally they assert either that the capacities add up to the expected total or that
 * the call returns 271. A data provider feeds one total below and one above the forced total of
 * 600.
 */
package com.zallenor.test.managerstudio;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TeamMember;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserState;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.ManagerstudioApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.CommercialInfo;
import com.zallenor.test.bean.CommercialInfoList;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.managerstudio.base.Test_Managerstudio_base;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.db.ManagerStudioUtil;
import com.zallenor.test.util.db.UserQuotaTableUtil;

import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Host lookups, getMail, getTestUserInfo, checkPackage and the uploadbandwidth/downloadbandwidth
 * statics come from Test_Managerstudio_base. AccountStatus_NORMAL_Str and
 * AccountStatus_SUSPEND_Str are used unqualified, so they are inherited through the supertypes.
 */
@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Managerstudio_Team_Quota extends Test_Managerstudio_base implements TestConstantCollection,TeamConstants{

	
	private static final long serialVersionUID = 1L;
	private static final String SetTeamTotalQuota = "SetTeamTotalQuota";
	/**
	 * Per-member quota of 2,560,000 passed as a string to addteammember in the first test, and
	 * subtracted twice from mb when checking the owner's remaining quota.
	 */
	private long DISKQUOTA = 256 * 10000;
	/**
	 * Owner quota handed to alteruserquota in the first test; expected back both as the owner's
	 * capacity and, as a string, as the commercial record's total quota.
	 */
	public static long mb = 358400000L;

	/**
	 * Each row is a case label plus the new total passed to alteruserquota. Only setTotal drives
	 * the call and the expected sum, and the label is carried for reporting. Against the total of
	 * 600 forced in those tests, 400 lowers it and 1200 raises it.
	 */
	@DataProvider(name = SetTeamTotalQuota)
	public Object[][] setTeamTotalQuota2() {
		return new Object[][] { { "lowerTotalQuota", 400 },
				{ "IncreaseTotalQuota", 1200 } }; // 設定team quota小於used quota與設定team
													// total quota高於原本的
	}
	
	/**
	 * Goes from registration to team listing without the shared base setup, so every id here comes
	 * from beans this method creates. An assertion failure stops the rest, leaving later steps
	 * unchecked.
	 */
	@Test
	public void test_addteammember_alteruserquota() throws Exception {
		// A fresh register bean built from a new mail gives the owner userid, hashed password and
		// email that every later call keys on.
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
		ResultBean rb = ServicePortalApi.managerstudioregister(
				this.getSslserviceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), bean.getEmail(),
				"WebStorage500G",
				"2", "zh_TW", true);
		// Status 0 means registration succeeded. The manager studio steps below need the user to
		// exist.
		Assert.assertEquals(rb.getStatus(), 0);
		int rc = ManagerstudioApi.isuserexist(this.getManagerstudioSSLHost(),
				bean.getUserid(), true);
		Assert.assertEquals(rc, 0);
		// enableteam turns the owner's account into a team and returns the commercialid that is
		// later passed to getcommercialinfo, addteammember and getteaminfo.
		ResultBean result = ManagerstudioApi.enableteam(
				this.getManagerstudioSSLHost(), bean.getUserid(), true);
		Assert.assertEquals(result.getStatus(), 0);
		String commercialid = (String) result.get("commercialid");
		Assert.assertNotNull(commercialid);
		CommercialInfo commercialInfo = ManagerstudioApi
				.getcommercialinfo(this.getManagerstudioSSLHost(),
						bean.getUserid(), commercialid, true);
		Assert.assertNotNull(commercialInfo);
		Assert.assertEquals(commercialInfo.getStatus(), 0);
		// The member count is 1 before any member is added, because the owner alone forms the team
		// at this point.
		Assert.assertEquals(commercialInfo.getMembercount(), 1L);
		
		//修改team owner Quota
		rc = ManagerstudioApi.alteruserquota(this.getManagerstudioSSLHost(),
				bean.getUserid(), "0",String.valueOf(mb),"0", String.valueOf(Test_Managerstudio_base.uploadbandwidth),String.valueOf(Test_Managerstudio_base.downloadbandwidth), true);
		// The owner's capacity is set to mb together with the base bandwidths. The next block
		// reads those values back to confirm the server stored exactly what was sent.
		Assert.assertEquals(rc, 0);
		
		//確認server端Quota是傳過來的
		TestUserInfo testUserInfo_admin = getTestUserInfo(bean.getUserid());
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(),mb);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(),Test_Managerstudio_base.uploadbandwidth);
		Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(),Test_Managerstudio_base.downloadbandwidth);
		
		//加兩個team member
		RegisterBean bean_member = ServicePortalApi.getRegisterBean(false,
				getMail());
		// The language is set on the bean because the bean itself is handed to checkPackage below.
		bean_member.setLanguage("zh_TW");
		// Nickname and avatar URL are the userid plus a fixed suffix. The loop over team members
		// near the end rebuilds the same strings from each row's userid to check them.
		rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
				bean_member.getUserid(), bean_member.getHashpwd(),
				bean_member.getEmail(), bean_member.getUserid() + "nickname",
				String.valueOf(DISKQUOTA), bean_member.getUserid() + "avatarurl",
				commercialid, true);
		Assert.assertEquals(rc, 0);
		RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false,
				getMail());
		bean_member2.setLanguage("zh_TW");
		rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
				bean_member2.getUserid(), bean_member2.getHashpwd(),
				bean_member2.getEmail(), bean_member2.getUserid() + "nickname",
				String.valueOf(DISKQUOTA), bean_member2.getUserid() + "avatarurl",
				commercialid, true);
		Assert.assertEquals(rc, 0);
		
		// The member infos are fetched once both members exist, so each is compared against the
		// owner info captured before the members were added.
		TestUserInfo testUserInfo1 = getTestUserInfo(bean_member.getUserid());
		TestUserInfo testUserInfo2 = getTestUserInfo(bean_member2.getUserid());
		
		//確認 member 與 admin 的 package
		checkPackage_admin_member(testUserInfo_admin,testUserInfo1);
		checkPackage_admin_member(testUserInfo_admin,testUserInfo2);
		// 確認member的maxquota和bandwidth是傳過來的
		checkPackage(bean_member, String.valueOf(DISKQUOTA));
		checkPackage(bean_member2, String.valueOf(DISKQUOTA));
		//Create member sid
		TestUserInfo testUserInfo_member = getTestUserInfo(bean_member.getUserid());
		Assert.assertEquals(testUserInfo_member.getPackageinfo().getUploadbandwidth(),Test_Managerstudio_base.uploadbandwidth);
		Assert.assertEquals(testUserInfo_member.getPackageinfo().getDownloadbandwidth(),Test_Managerstudio_base.downloadbandwidth);
		
		//確認team owner Quota是client最新的值,並且member的Quota已從team owner扣除
		ArrayList<CommercialInfo> list = ManagerStudioUtil.getCommercialInfo_by_name(TestEnv.lab,
				bean.getUserid());
		// The lab database lookup by owner userid must return exactly one commercial record. More
		// than one would mean the owner holds several teams.
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		commercialInfo = list.get(0);
		bean.setLanguage("zh_TW");
		// The owner keeps mb minus both member quotas: 358,400,000 − 2 × 2,560,000 = 353,280,000.
		// The commercial total, by contrast, must stay at the full mb.
		checkPackage(bean, String.valueOf(mb-(DISKQUOTA*2)));	
		Assert.assertEquals(commercialInfo.getTotalQuota(),
				String.valueOf(mb));
		
		//確認commercial list有三筆
		CommercialInfoList info_list = ManagerstudioApi.getCommercialList(this.getManagerstudioSSLHost(), bean.getUserid(),commercialInfo.getCommercialId(), true);
		Assert.assertEquals(info_list.getStatus(), 0);
		// Three entries are expected: the owner plus the two added members.
		Assert.assertEquals(info_list.getList().size(), 3);

		//確認team最新的getTeamInfo回報的member
		ResultBean resultBean = ManagerstudioApi.getteaminfo(
				getManagerstudioSSLHost(), commercialid, true);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// The "member" entry is cast without a type check, so any other type stored there would
		// throw ClassCastException here.
		ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
		Assert.assertNotNull(listTeamMember);
		Assert.assertEquals(listTeamMember.size(), 3);
		// Each row must match the owner or one of the two members. The owner row has administrator
		// "1" and null avatar and nickname. Member rows have "0" and the suffixed strings. Any
		// other userid reaches assertTrue(false).
		for (TeamMember row:listTeamMember){
			if (row.getUserid().equals(bean.getUserid())){
				Assert.assertEquals(row.getIsadministrator(), "1");
				Assert.assertNull(row.getAvatarurl());
				Assert.assertNull(row.getNickname());
			}else if(row.getUserid().equals(bean_member.getUserid())||row.getUserid().equals(bean_member2.getUserid())){
				Assert.assertEquals(row.getIsadministrator(), "0");
				Assert.assertEquals(row.getAvatarurl(),row.getUserid() + "avatarurl");
				Assert.assertEquals(row.getNickname(),row.getUserid() + "nickname");
			}else{
				// Reached only for a userid that belongs to neither the owner nor the two members.
				Assert.assertTrue(false);
			}
		}
	}
	
	/**
	 * Builds a team with per-member quota 250 and the argument 2, forces the team total to 600 and
	 * adds a third member with 250. It then requires the four capacities (owner and three members)
	 * to sum to exactly 600.
	 */
	@Test(description = "Release 201310-11")
	public void test_addteammember_changeTeamQuota() throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 600;
		// A separate base instance holds its own admin, member list and commercialid. As in every
		// team test here, beforeTest is called on it before test_team_base.
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		// The returned gateway host is the first argument to every getAccountInfo and tokenProcess
		// call that follows.
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		// The total is written straight into the lab database, not through the API. The member is
		// added afterwards, so the add runs against a total of 600.
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		RegisterBean bean_member3 = ServicePortalApi.getRegisterBean(false,
				getMail());
		bean_member3.setLanguage("zh_TW");
		int rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
				bean_member3.getUserid(), bean_member3.getHashpwd(),
				bean_member3.getEmail(), bean_member3.getUserid() + "nickname",
				String.valueOf(diskquota), bean_member3.getUserid() + "avatarurl",
				base.getCommercialid(), true);
		Assert.assertEquals(rc, 0);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		TestUserInfo _userInfo1 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		TestUserInfo _userInfo2 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(1).getUserid());
		TestUserInfo _userInfo3 = ServiceGateWayApi.getAccountInfo(sg,
				bean_member3.getUserid());
		// check Admin、member1、member2、member3 capacity = teamTotalQuota
		Assert.assertEquals(userInfo.getPackageinfo().getCapacity()
						+ _userInfo1.getPackageinfo().getCapacity()
						+ _userInfo2.getPackageinfo().getCapacity()
						+ _userInfo3.getPackageinfo().getCapacity(),
				teamTotalQuota);
	}
	
	@Test(description = "Release 201310-11")
	public void test_addteammember_memberUsedSpace() throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 600;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		//member1_quota=diskquota=250mb , change member1 usedSpace
		Token tk = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(0).getUserid(),base.getUserList().get(0).getHashpwd()), false, true,false);
		TestUserInfo memberUserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());
        // 250*1024*1024 is evaluated as int, giving 262,144,000, well within int range. A
        // multiplier of 2048 or more would overflow before String.valueOf.
        UserQuotaTableUtil.change_used_space(tk,"0" ,TestEnv.lab, sg, memberUserInfo.getAccountstr(),String.valueOf(250*1024*1024));
        
		// In this method the used space is changed before the total is forced, while the adjust
		// and alter tests below force the total first.
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		RegisterBean bean_member3 = ServicePortalApi.getRegisterBean(false,
				getMail());
		bean_member3.setLanguage("zh_TW");
		int rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
				bean_member3.getUserid(), bean_member3.getHashpwd(),
				bean_member3.getEmail(), bean_member3.getUserid() + "nickname",
				String.valueOf(diskquota), bean_member3.getUserid() + "avatarurl",
				base.getCommercialid(), true);
		Assert.assertEquals(rc, 0);
		//check Admin、member1、member2、member3 capacity = teamTotalQuota
		long userInfoCapacity = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid()).getPackageinfo().getCapacity();
		long _userInfo1Capacity = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid())
				.getPackageinfo().getCapacity();
		long _userInfo2Capacity  = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(1).getUserid())
				.getPackageinfo().getCapacity();
		long _userInfo3Capacity = ServiceGateWayApi.getAccountInfo(sg,
				bean_member3.getUserid()).getPackageinfo().getCapacity();
		Assert.assertEquals(userInfoCapacity + _userInfo1Capacity
				+ _userInfo2Capacity + _userInfo3Capacity,teamTotalQuota);
	
	}
	
	/**
	 * Raises member1 from 250 to 400 through adjustteammembership under a total of 600. The owner
	 * and both members must then sum to 600.
	 */
	@Test(description = "Release 201310-11")
	public void test_adjustteammembership_changeTeamQuota() throws Exception {

		long diskquota = 250;
		long updateDiskquota = 400;
		long teamTotalQuota = 600;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		// The two nulls leave the other membership fields unset, so only the disk quota argument
		// changes.
		int rc = ManagerstudioApi.adjustteammembership(
				this.getManagerstudioSSLHost(), base.getUserList().get(0)
						.getUserid(), null, null,
				String.valueOf(updateDiskquota), base.getCommercialid(), true);
		Assert.assertEquals(rc, 0);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		TestUserInfo _userInfo1 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		TestUserInfo _userInfo2 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(1).getUserid());
		Assert.assertEquals(userInfo.getPackageinfo().getCapacity()
						+ _userInfo1.getPackageinfo().getCapacity()
						+ _userInfo2.getPackageinfo().getCapacity(),
				teamTotalQuota);
	}

	/**
	 * Member2 is filled to its full 300 quota (314,572,800 bytes), then member1 is raised from 300
	 * to 500. The three capacities must still sum to 600.
	 */
	@Test(description = "Release 201310-11")
	public void test_adjustteammembership_memberUsedSpace() throws Exception {
		long diskquota = 300;
		long updateDiskquota = 500;
		long teamTotalQuota = 600;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		
		// change member2 已用空間
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		Token tk2 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(1).getUserid(),base.getUserList().get(1).getHashpwd()), false, true,false);
		TestUserInfo member2UserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(1).getUserid());
        UserQuotaTableUtil.change_used_space(tk2,"0" ,TestEnv.lab,sg, member2UserInfo.getAccountstr(),String.valueOf(300*1024*1024));
		
		int rc = ManagerstudioApi.adjustteammembership(
				this.getManagerstudioSSLHost(), base.getUserList().get(0)
						.getUserid(), null, null,
				String.valueOf(updateDiskquota), base.getCommercialid(), true);
		Assert.assertEquals(rc, 0);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		TestUserInfo _userInfo1 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		TestUserInfo _userInfo2 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(1).getUserid());
		Assert.assertEquals(userInfo.getPackageinfo().getCapacity()
						+ _userInfo1.getPackageinfo().getCapacity()
						+ _userInfo2.getPackageinfo().getCapacity(),
				teamTotalQuota);
	}

	/**
	 * Same setup as the previous test, with member2 at 300 used, but member1 is asked for 800,
	 * more than the team total of 600. The call must return 271, and nothing else is checked.
	 */
	@Test(description = "Release 201310-11")
	public void test_adjustteammembership_memberUsedSpace_adminCapacityNotEnough()
			throws Exception {

		long diskquota = 300;
		long updateDiskquota = 800;
		long teamTotalQuota = 600;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		
		// change member2 已用空間=300M
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		Token tk2 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(1).getUserid(),base.getUserList().get(1).getHashpwd()), false, true,false);
		TestUserInfo member2UserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(1).getUserid());
        UserQuotaTableUtil.change_used_space(tk2,"0" ,TestEnv.lab,sg, member2UserInfo.getAccountstr(),String.valueOf(300*1024*1024));

		int rc = ManagerstudioApi.adjustteammembership(
				this.getManagerstudioSSLHost(), base.getUserList().get(0)
						.getUserid(), null, null,
				String.valueOf(updateDiskquota), base.getCommercialid(), true);
		// Only the code 271 is asserted. Capacities after the refused call are not read.
		Assert.assertEquals(rc, 271);
	}

	/**
	 * Changes the team total through alteruserquota on the owner. The sum of owner and member
	 * capacities must then equal setTotal, so altering the owner's quota here sets the team total.
	 */
	@Test(dataProvider = SetTeamTotalQuota, description = "Release 201310-11")
	public void test_alteruserquota_changeTeamQuota(String caseType,
			long setTotal) throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 600;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		// Each "0" is passed as is, while setTotal and the base bandwidths are the values that
		// vary.
		int rc = ManagerstudioApi.alteruserquota(this.getManagerstudioSSLHost(),
				base.getAdmin().getUserid(), "0",String.valueOf(setTotal),"0",String.valueOf(Test_Managerstudio_base.uploadbandwidth),String.valueOf(Test_Managerstudio_base.downloadbandwidth), true);
		Assert.assertEquals(rc, 0);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		TestUserInfo _userInfo1 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		TestUserInfo _userInfo2 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(1).getUserid());
		Assert.assertEquals(userInfo.getPackageinfo().getCapacity()
						+ _userInfo1.getPackageinfo().getCapacity()
						+ _userInfo2.getPackageinfo().getCapacity(),
				setTotal);
	}
	
	/**
	 * Like the previous test, but member1 first uses all of its 250 (262,144,000 bytes). Both the
	 * 400 and the 1200 totals must still succeed and produce matching sums.
	 */
	@Test(dataProvider = SetTeamTotalQuota, description = "Release 201310-11")
	public void test_alteruserquota_memberUsedSpace(String caseType,
			long setTotal) throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 600;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		
		// change member1 已用空間
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		Token tk1 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(0).getUserid(),base.getUserList().get(0).getHashpwd()), false, true,false);
		TestUserInfo member1UserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());
        UserQuotaTableUtil.change_used_space(tk1,"0" ,TestEnv.lab,sg, member1UserInfo.getAccountstr(),String.valueOf(250*1024*1024));

		int rc = ManagerstudioApi.alteruserquota(this.getManagerstudioSSLHost(),
				base.getAdmin().getUserid(), "0",String.valueOf(setTotal),"0",String.valueOf(Test_Managerstudio_base.uploadbandwidth),String.valueOf(Test_Managerstudio_base.downloadbandwidth), true);
		Assert.assertEquals(rc, 0);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		TestUserInfo _userInfo1 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		TestUserInfo _userInfo2 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(1).getUserid());
		Assert.assertEquals(userInfo.getPackageinfo().getCapacity()
						+ _userInfo1.getPackageinfo().getCapacity()
						+ _userInfo2.getPackageinfo().getCapacity(),
				setTotal);
	}
	
	/**
	 * With member1 using its full 250, the owner's quota is altered to 200, and the call must
	 * return 271.
	 */
	@Test(description = "Release 201310-11")
	public void test_alteruserquota_memberUsedSpace_adminCapacityNotEnough() throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 600;
		long updateTeamTotalQuota = 200;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		// change member1 已用空間=250M
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		Token tk1 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(0).getUserid(),base.getUserList().get(0).getHashpwd()), false, true,false);
		TestUserInfo member1UserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());
        UserQuotaTableUtil.change_used_space(tk1,"0" ,TestEnv.lab,sg, member1UserInfo.getAccountstr(),String.valueOf(250*1024*1024));

		int rc = ManagerstudioApi.alteruserquota(this.getManagerstudioSSLHost(),
				base.getAdmin().getUserid(), "0",String.valueOf(updateTeamTotalQuota),"0",String.valueOf(Test_Managerstudio_base.uploadbandwidth),String.valueOf(Test_Managerstudio_base.downloadbandwidth), true);
		Assert.assertEquals(rc, 271);
	}

	/**
	 * Does not force a total. Both members use their full 250, then the owner's quota is set to
	 * 500, which equals the two members' quotas combined, and the call must return 0.
	 */
	@Test(description = "Release 201310-11")
	public void test_alteruserquota_maxMemberUsedSpace() throws Exception {
		long diskquota = 250;
		long updateTeamTotalQuota = 500;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		// change member1、member2 已用空間=250M

		Token tk = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(0).getUserid(),base.getUserList().get(0).getHashpwd()), false, true,false);
		TestUserInfo member1UserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		Token tk2 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(1).getUserid(),base.getUserList().get(1).getHashpwd()), false, true,false);
		TestUserInfo member2UserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(1).getUserid());
        UserQuotaTableUtil.change_used_space(tk,"0" ,TestEnv.lab,sg, member1UserInfo.getAccountstr(),String.valueOf(250*1024*1024));
        UserQuotaTableUtil.change_used_space(tk2,"0" ,TestEnv.lab,sg, member2UserInfo.getAccountstr(),String.valueOf(250*1024*1024));

		int rc = ManagerstudioApi.alteruserquota(this.getManagerstudioSSLHost(),
				base.getAdmin().getUserid(), "0",String.valueOf(updateTeamTotalQuota),"0",String.valueOf(Test_Managerstudio_base.uploadbandwidth),String.valueOf(Test_Managerstudio_base.downloadbandwidth), true);
		Assert.assertEquals(rc, 0);
	}

	
	/**
	 * Forces the total to 600, removes member2 through deletegroupmember and requires owner plus
	 * member1 to sum to 600. The printed capacities before and after are for inspection only.
	 */
	@Test(description = "Release 201310-11")
	public void test_deletegroupmember_changeTeamQuota() throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 600;
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		System.out.println(ServiceGateWayApi
				.getAccountInfo(sg, base.getAdmin().getUserid())
				.getPackageinfo().getCapacity());
		System.out.println(ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid())
				.getPackageinfo().getCapacity());
		System.out.println(ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(1).getUserid())
				.getPackageinfo().getCapacity());
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		// The group-member delete goes to the manager studio host with ":8080" added, unlike the
		// other manager studio calls in this class.
		int rc = ManagerstudioApi.deletegroupmember(this.getManagerstudioSSLHost()+":8080",base.getUserList().get(1).getUserid(),
				false);
		Assert.assertEquals(rc, 0);
		System.out.println(ServiceGateWayApi
				.getAccountInfo(sg, base.getAdmin().getUserid())
				.getPackageinfo().getCapacity());
		System.out.println(ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid())
				.getPackageinfo().getCapacity());
		// check Admin、member1 capacity = teamTotalQuota
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base
				.getAdmin().getUserid());
		TestUserInfo _userInfo1 = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		Assert.assertEquals(userInfo.getPackageinfo().getCapacity()
						+ _userInfo1.getPackageinfo().getCapacity(),
				teamTotalQuota);
	}
	
	/**
	 * Does not force a total. It records the sum of the three capacities on a team built with
	 * "1000", suspends and deletes member2, then requires owner plus member1 to equal that earlier
	 * sum.
	 */
	@Test(description = "Release 201310-11")
	public void test_deleteteammember_check_capacity() throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 0;

		// The cookie and authorization header are built only to be passed into deleteTeammember.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("YOUR_AUTH_KEY");
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("1000", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);

		long adminCapacity = ServiceGateWayApi
				.getAccountInfo(sg, base.getAdmin().getUserid()).getPackageinfo()
				.getCapacity();
		
		long member1Capacity = ServiceGateWayApi
				.getAccountInfo(sg , base.getUserList().get(0).getUserid())
				.getPackageinfo().getCapacity();
		long member2Capacity = ServiceGateWayApi
				.getAccountInfo(sg , base.getUserList().get(1).getUserid())
				.getPackageinfo().getCapacity();

		// The expected total comes from live values. If the owner, member1 and member2 read a, b
		// and c, then after the delete the owner and member1 must read a+b+c together.
		teamTotalQuota = adminCapacity + member1Capacity + member2Capacity;
		
		
		//delete member2
		UserState userState =ServiceGateWayApi.updateuserstate(sg, ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(1).getUserid()).getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str, false);
		// Member2 is moved from the normal to the suspended status first, and deleteTeammember is
		// called only after that succeeds.
		Assert.assertEquals(userState.getStatus(), 0);
		ResultBean rsBean =  ManagerstudioApi.deleteTeammember(this.getManagerstudioSSLHost(), base.getAdmin().getUserid(),base.getCommercialid(), base.getUserList().get(1).getUserid(), true, cookie, authorization);
		Assert.assertEquals(rsBean.getStatus(), 0);
		
		// Both capacities are read again after the delete, replacing the values that were used to
		// compute teamTotalQuota.
		adminCapacity = ServiceGateWayApi
				.getAccountInfo(sg, base.getAdmin().getUserid()).getPackageinfo()
				.getCapacity();
		member1Capacity = ServiceGateWayApi
				.getAccountInfo(sg , base.getUserList().get(0).getUserid())
				.getPackageinfo().getCapacity();
		// Check Admin capacity + member1 quota = teamTotalQuota
		Assert.assertEquals(adminCapacity + member1Capacity, teamTotalQuota);
		
	}
	
	/**
	 * Same suspend-then-delete sequence as the previous test, but on a team whose total is first
	 * forced to 600, so owner plus member1 must equal 600 afterwards.
	 */
	@Test(description = "Release 201310-11")
	public void test_deleteteammember_changeTeamQuota() throws Exception {
		long diskquota = 250;
		long teamTotalQuota = 600;
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("YOUR_AUTH_KEY");
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("EeeStorage Unlimited35", diskquota, 2);
		String sg = ServicePortalApi.requestServiceGateway(
				this.getServiceportalUrl(), base.getAdmin().getUserid(), null,
				null);
		
		// The total is written before member2 is suspended, so the delete runs against 600.
		ManagerStudioUtil.updateCommercialInfo_set_totalQuota(TestEnv.lab,
				base.getCommercialid(), teamTotalQuota);
		UserState userState = ServiceGateWayApi.updateuserstate(sg, ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(1).getUserid()).getAccountstr(), "1", AccountStatus_NORMAL_Str,
				AccountStatus_SUSPEND_Str, false);
		Assert.assertEquals(userState.getStatus(), 0);
		ResultBean rsBean =  ManagerstudioApi.deleteTeammember(this.getManagerstudioSSLHost(), base.getAdmin().getUserid(),base.getCommercialid(), base.getUserList().get(1).getUserid(), true, cookie, authorization);
		Assert.assertEquals(rsBean.getStatus(), 0);
		// Check Admin capacity + member1 quota = teamTotalQuota
		long adminCapacity = ServiceGateWayApi
				.getAccountInfo(sg, base.getAdmin().getUserid()).getPackageinfo()
				.getCapacity();
		long member1Capacity = ServiceGateWayApi
				.getAccountInfo(sg, base.getUserList().get(0).getUserid())
				.getPackageinfo().getCapacity();
		Assert.assertEquals(adminCapacity + member1Capacity,
			     teamTotalQuota);
	}


	
}
