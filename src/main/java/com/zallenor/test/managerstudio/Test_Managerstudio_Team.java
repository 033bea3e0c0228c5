/*
 * Integration tests for team management: each test creates fresh accounts through the service
 * portal, makes one of them a team admin with enableteam, then calls the member, quota, deletion,
 * public-share and team-folder operations on the management host and asserts the numeric status
 * codes that come back. The commercialid returned by enableteam identifies the team in almost
 * every later call. Several deletion tests hand team setup to a separately constructed
 * Test_Managerstudio_base, whose beforeTest must run before test_team_base. Results are read back
 * three ways: from the management API, from service-gateway tokens and account info, and from
 * direct database helpers, so one fact is often checked from two sides.
 */
package com.zallenor.test.managerstudio;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TeamMember;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserState;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ManagerstudioApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.CommercialInfo;
import com.zallenor.test.bean.CommercialInfoList;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.coral.base.Test_Coral_base;
import com.zallenor.test.managerstudio.base.Test_Managerstudio_base;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.db.CommercialInfoUtil;
import com.zallenor.test.util.db.Fsentry2MateUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Managerstudio_Team extends Test_Managerstudio_base implements
        TestConstantCollection, TeamConstants {

    private static final long serialVersionUID = 1L;
    /**
     * Quota value 350 * 1024 * 1000 = 358,400,000. It still fits in int arithmetic before widening
     * to long. Several tests give it to the admin through alteruserquota before adding members. It
     * is public, static and not final, so any assignment to it would be seen by every test in the
     * class.
     */
    public static long mb = 350 * 1024 * 1000;
    /**
     * Default member quota, 2500 * 1024 = 2,560,000, passed as a string to addteammember in the
     * maxusercount, package-id and public-share tests. Several test methods declare a local
     * diskquota that hides this field, and inside those methods the local value is the one sent.
     */
    private long diskquota = 2500 * 1024;
    /**
     * Name of the system folder that is looked up under the admin's root (parent id "0") after a
     * member is deleted. The deleted member's data is expected in a subfolder whose display name
     * contains that member's userid.
     */
    private String memberDeleteFolder = "已刪除成員資料";

    /**
     * Walks the basic enable lifecycle for one fresh account. It runs existence checks before and
     * after registration, then a first enableteam that yields a commercialid and a one-member
     * team. Two further enableteam calls must then be refused: one repeats the same admin, the
     * other names an account that does not exist.
     */
    @Test
    public void test_enableteam() throws APIException, IOException {
        // isuserexist returns an int code. A null userid and an unregistered name both give 2,
        // while a just-registered account gives 0 further down, so the same call works as a
        // precondition check on either side of registration.
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), null, true);
        Assert.assertEquals(rc, 2);

        rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), "Iamnotexist", true);
        Assert.assertEquals(rc, 2);

        // The bean's userid, hashed password and email are registered with managerstudioregister
        // using product "WebStorage500G", area "2" and locale "zh_TW", the combination most tests
        // here use. Status 0 is required before any team call.
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        // After registration the same existence check now returns 0.
        rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        // commercialid is read from the result by key. Every later team call takes it, including
        // getcommercialinfo, getteaminfo and addteammember.
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        // A freshly enabled team already counts its admin, so membercount starts at 1, not 0.
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        // Both failure checks depend on the successful enable above. Repeating enableteam for the
        // same admin must return 234. An unknown userid, made by appending "aaaaaa" to the real
        // id, must return 2.
        result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 234);

        result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid() + "aaaaaa", true);
        Assert.assertEquals(result.getStatus(), 2);
    }

    /**
     * Checks getteaminfo's error paths without creating any account. The non-numeric id "aaa" and
     * the id "-1" are rejected with different codes, 3 and 225.
     */
    @Test
    public void test_getteaminfo_errorcode() throws Exception {
        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), "aaa", true);
        Assert.assertEquals(resultBean.getStatus(), 3);

        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), "-1", true);
        Assert.assertEquals(resultBean.getStatus(), 225);
    }

    /**
     * Exercises addteammember failures across two teams. It covers an invalid commercialid, and a
     * large member quota that is rejected while a quota of 1 is accepted. It also covers offering
     * an account that already joined one team to a second team.
     */
    @Test
    public void test_team_errorcode() throws Exception {
        // This bean is passed straight to addteammember without a managerstudioregister call. With
        // commercialid "-1" the add must fail with 501. The userid is also passed as the nickname
        // argument, and "1" as the quota.
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());

        int rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(), bean.getUserid(),
                bean.getHashpwd(), bean.getEmail(),
                bean.getUserid(), String.valueOf(1), null, "-1", true);
        Assert.assertEquals(rc, 501);

        bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");

        // A second admin enables a second team. Its commercialid2 is used at the end, when an
        // already placed member is offered to that team.
        RegisterBean bean2 = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb2 = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean2.getUserid(), bean2.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb2.getStatus(), 0);

        int rc2 = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc2, 0);

        ResultBean result2 = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean2.getUserid(), true);
        Assert.assertEquals(result2.getStatus(), 0);
        String commercialid2 = result2.get("commercialid");

        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());

        bean_member.setLanguage("zh_TW");
        // Local quota hiding the field: 600 * 1024 * 1000 = 614,400,000, computed in int and
        // within range. Adding a member to the first team with it is expected to return 271.
        // Nothing in this test altered the admin's own quota beforehand.
        long diskquota = 600 * 1024 * 1000;

        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member.getUserid(), bean_member.getHashpwd(),
                bean_member.getEmail(),
                bean_member.getUserid() + "a",
                String.valueOf(diskquota),
                null, commercialid, true);
        Assert.assertEquals(rc, 271);

        // Drops the requested quota to 1; with this value the add further down is expected to
        // return 0.
        diskquota = 1;

        // getCommercialList is queried as the first admin. It is expected to hold two entries once
        // both admins above have enabled teams.
        CommercialInfoList info_list = ManagerstudioApi.getCommercialList(getManagerstudioSSLHost(), bean.getUserid(), commercialid, true);
        Assert.assertEquals(info_list.getStatus(), 0);
        Assert.assertEquals(info_list.getList().size(), 2);

        // A new member bean is added to the first team with quota 1 and code 0. The same
        // credentials are then offered to commercialid2, which must fail with 234, the same code a
        // repeated enableteam returns.
        bean_member = ServicePortalApi.getRegisterBean(false, getMail());

        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member.getUserid(), bean_member.getHashpwd(),
                bean_member.getEmail(),
                bean_member.getUserid() + "a",
                String.valueOf(diskquota),
                null, commercialid, true);
        // Success here, after the 271 above, shows the rejection came from the quota value; the
        // member, team and other arguments are of the same kind.
        Assert.assertEquals(rc, 0);
        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member.getUserid(), bean_member.getHashpwd(),
                bean_member.getEmail(),
                bean_member.getUserid() + "a",
                String.valueOf(diskquota),
                null, commercialid2, true);
        Assert.assertEquals(rc, 234);
    }

    /**
     * Checks that adjustteammembership returns 2 in two cases: a userid that does not exist, and a
     * real admin acting on a team owned by another admin.
     */
    @Test
    public void test_adjustTeamMembership_errorcode() throws Exception {
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(),
                "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");

        // bean.getUserid() + 1 is string concatenation, so the call names the admin's id with a
        // trailing "1", an account not registered here. Nickname, avatar and quota are all passed
        // as null.
        rc = ManagerstudioApi.adjustteammembership(getManagerstudioSSLHost(),
                bean.getUserid() + 1, null, null, null, commercialid, true);
        Assert.assertEquals(rc, 2);

        RegisterBean bean2 = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb2 = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean2.getUserid(), bean2.getHashpwd(), bean.getEmail(),
                "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb2.getStatus(), 0);
        rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean2.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result2 = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean2.getUserid(), true);
        Assert.assertEquals(result2.getStatus(), 0);
        String commercialid2 = result2.get("commercialid");

        // The first admin exists and owns commercialid, but here it is paired with the second
        // team's commercialid2. The expected code is again 2, the same as for the unknown user
        // above.
        rc = ManagerstudioApi.adjustteammembership(getManagerstudioSSLHost(),
                bean.getUserid(), null, null, null, commercialid2, true);
        Assert.assertEquals(rc, 2);
    }

    /**
     * Builds a two-member team with tiny quotas and stored files. It then tries three
     * alteruserquota variants on the admin, in a fixed order, each expected to fail with its own
     * code: 280, 271 and 281.
     */
    @Test
    public void test_alterTeamConfig_errorcode() throws APIException, IOException {
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(),
                "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        // getteaminfo succeeds for a valid commercialid, unlike the inputs in
        // test_getteaminfo_errorcode.
        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        // Admin quota is set to 2 with a trailing argument "2". test_alterTeamConfig shows that
        // this trailing argument is what getteaminfo and the database later report as
        // maxusercount.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(2), "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "2", true);
        Assert.assertEquals(rc, 0);

        // addFile stores a file for the admin in folder "0" before any member joins. The member
        // added next gets quota 1 and also stores a file, so both accounts hold data when the
        // quota changes below are tried.
        addFile(bean, 1, "0", FileRelayUtil.createTestFileName());

        RegisterBean bean_member1 = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member1.setLanguage("zh_TW");

        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member1.getUserid(), bean_member1.getHashpwd(),
                bean_member1.getEmail(),
                bean_member1.getUserid() + "nickname",
                String.valueOf(1),
                bean_member1.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 0);

        addFile(bean_member1, 2, "0", FileRelayUtil.createTestFileName());

        //add member after add files.
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        bean.getUserid(), commercialid, true).getMembercount(),
                2L);

        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        // getObject returns the member list untyped. The cast to ArrayList<TeamMember> throws
        // ClassCastException if the parsed value is another list type.
        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertNotNull(listTeamMember);

        Assert.assertEquals(listTeamMember.size(), 2);

        // With two members already in the team, resending admin quota 2 with a trailing count of 1
        // must fail with 280.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(2), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "1", true);
        Assert.assertEquals(rc, 280);

        // The same call without the trailing count, but with admin quota 1 (below the 2 set
        // earlier), gives 271.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(1), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);
        Assert.assertEquals(rc, 271);

        // Quota 1 and count 1 sent together give 281, a third code distinct from both
        // single-change results above.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(1), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "1", true);
        Assert.assertEquals(rc, 281);
    }

    /**
     * Deletes the first of two members from a team built by Test_Managerstudio_base and checks the
     * order the service enforces. Without cookie and authorization the delete fails with 5, and
     * with them while the member is still in the normal state it fails with 501. Only after the
     * member is suspended through the gateway does it return 0 and a job id. The test then waits
     * on that job, checks that the member's MySyncFolder files reappear under the admin's
     * deleted-member folder, and checks that the team shrinks from three to two.
     */
    @Test
    public void test_deleteTeamMember() throws Exception {
        //argument
        int num = 5;
        // Local quota for test_team_base, hiding the field. The third argument, 2, matches the two
        // users later read from getUserList(); together with the admin they give the membercount
        // of 3 checked before deletion.
        long diskquota = 250L;
        List<String> filesInMySyncFolder = new ArrayList<String>();
        // The cookie carries a fixed session id, and the Field is an authorization header built by
        // AuthHeader. deleteTeammember is called once with both as null (expected 5) and
        // afterwards with both supplied.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        // A separate Test_Managerstudio_base instance holds this test's admin, members and
        // commercialid. Because it is created with new rather than by TestNG, its beforeTest has
        // to be called by hand before test_team_base.
        Test_Managerstudio_base base = new Test_Managerstudio_base();
        base.beforeTest();
        // Sets up the team used by the rest of the test, with product "1000H", member quota 250
        // and two members. The team's ids are then read back through getAdmin(), getUserList() and
        // getCommercialid().
        base.test_team_base("1000H", diskquota, 2);

        // requestServiceGateway resolves the gateway URL used for account info, tokens and state
        // changes. userInfo supplies getAccountstr(), the account key that updateuserstate takes.
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), base.getAdmin().getUserid(), base.getAdmin().getHashpwd(), null);
        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());

        // The member's token locates its MySyncFolder and is later given to the job check. The
        // admin's token reads the archive where the files end up.
        Token tokenAdmin = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getAdmin().getUserid(), base.getAdmin().getHashpwd()), false, false, false);
        Token tokenMember1 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(0).getUserid(), base.getUserList().get(0).getHashpwd()), false, false, false);

        String mySyncFolderId = FileRelayApi.getmysyncfolder(tokenMember1, tokenMember1.getUserid(), false).get("id");
        // Stores num = 5 files in the member's MySyncFolder through addFile and keeps each
        // returned id. checkFilesExist later looks for exactly these ids under the admin.
        for (int i = 0; i < num; i++) {
            filesInMySyncFolder.add(addFile(base.getUserList().get(0), 2, mySyncFolderId, FileRelayUtil.createTestFileName() + "_InMySyncFolder"));
        }

        //step3 : delete member fail because need to active member. before active member
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                3L);

        // The delete is called twice before the state change. Without cookie and header it must
        // return 5. With them, while the member is still normal, it must return 501.
        Assert.assertEquals(ManagerstudioApi.deleteTeammember(getManagerstudioSSLHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), true, null, null).getStatus(), 5);

        Assert.assertEquals(ManagerstudioApi.deleteTeammember(getManagerstudioSSLHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), true, cookie, authorization).getStatus(), 501);

        // Moves the member from the normal to the suspend state, with status 0 required. Only
        // after this does the same delete request succeed, so the three delete calls must stay in
        // this order.
        UserState userState = ServiceGateWayApi.updateuserstate(sg, userInfo.getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str, false);
        Assert.assertEquals(userState.getStatus(), 0);

        //case1 current: default delete team member which do not delete team member files.
        ResultBean rsBean = ManagerstudioApi.deleteTeammember(getManagerstudioSSLHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), true, cookie, authorization);
        // A successful delete returns a jobid in the result. The admin-side file checks run only
        // after checkQueryJob confirms that job.
        Assert.assertEquals(rsBean.getStatus(), 0);

        //step4: check job is success.
        Test_Coral_base coralBase = new Test_Coral_base();
        // checkQueryJob is given the deleted member's token, not the admin's, together with the
        // job id, and must return true.
        Assert.assertTrue(coralBase.checkQueryJob(tokenMember1.getToken(), rsBean.get("jobid")));

        //step4+ : for case1 check all move admin to file list.
        FolderBrowse folderBrowse = null;
        Entity data = null;
        // propfind on the admin root "0" for the deleted-member system folder must return status
        // 0. Its id is then browsed for per-member subfolders.
        data = FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), "0", memberDeleteFolder, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertEquals(data.getStatus(), 0);
        folderBrowse = FileRelayApi.folderBrowse(tokenAdmin, tokenAdmin.getUserid(), data.getId());
        // Each subfolder whose realdisplay contains the member's userid is treated as that
        // member's archive. Its MySyncFolder system folder must contain every stored file id. If
        // no subfolder name matches, nothing inside the loop is asserted.
        for (FolderBase folderBase : folderBrowse.getFolders()) {
            if (folderBase.getRealdisplay().contains(tokenMember1.getUserid())) {
                checkFilesExist(tokenAdmin,
                        FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), folderBase.getId(), "MySyncFolder", FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId(), filesInMySyncFolder);
            }
        }

        //step5: get team member count.
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                2L);

        // getteaminfo's member list must agree with membercount: two entries, the admin and the
        // remaining member.
        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), base.getCommercialid(), true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertEquals(listTeamMember.size(), 2);
    }

    /**
     * Deletes both members of a three-person team one after the other. For each member it fills
     * MySyncFolder, MyCollection and the recycle bin with three files apiece, then suspends the
     * member, deletes it, waits on the job and checks all three sets under the admin's
     * deleted-member folder. The team ends with only the admin.
     */
    @Test
    public void test_deleteTeamMembers() throws Exception {
        //argument
        int num = 3;
        long diskquota = 250L;
        List<String> filesInMySyncFolder = null;
        List<String> filesInMyCollection = null;
        List<String> filesMyRecycleBin = null;
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        Test_Managerstudio_base base = new Test_Managerstudio_base();
        base.beforeTest();
        base.test_team_base("1000H", diskquota, 2);

        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), base.getAdmin().getUserid(), base.getAdmin().getHashpwd(), null);
        Token tokenAdmin = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getAdmin().getUserid(), base.getAdmin().getHashpwd()), false, false, false);

        List<RegisterBean> members = new ArrayList<RegisterBean>();
        members.add(base.getUserList().get(0));
        members.add(base.getUserList().get(1));

        // The three lists are recreated for each member, so the file checks look only for that
        // member's ids. The loop body is the full fill, suspend, delete and verify cycle.
        for (RegisterBean memberBean : members) {
            filesInMySyncFolder = new ArrayList<String>();
            filesInMyCollection = new ArrayList<String>();
            filesMyRecycleBin = new ArrayList<String>();

            // Account info and a token are fetched for each member through the admin's gateway URL
            // sg. The account string feeds updateuserstate, and the token feeds getmysyncfolder
            // and fileRemove.
            TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, memberBean.getUserid());
            Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(memberBean.getUserid(), memberBean.getHashpwd()), false, false, false);

            //create files in MySyncFolder, MyCollection and the recycle bin
            String _fileId = null;
            // MySyncFolder's id comes from getmysyncfolder for each member. MyCollection files go
            // to the root "0", which the archive later shows as MyCollection.
            String mySyncFolderId = FileRelayApi.getmysyncfolder(token, token.getUserid(), false).get("id");
            for (int i = 0; i < num; i++) {
                filesInMySyncFolder.add(addFile(memberBean, 2, mySyncFolderId, FileRelayUtil.createTestFileName() + "_InMySyncFolder"));
                filesInMyCollection.add(addFile(memberBean, 2, "0", FileRelayUtil.createTestFileName() + "_InMyCollection"));
                // Each recycle-bin file is created and immediately removed through fileRemove.
                // _fileId is assigned inside the call's argument list, so the id recorded in
                // filesMyRecycleBin is the removed file's id.
                FileRelayApi.fileRemove(token, token.getUserid(), _fileId = addFile(memberBean, 2, "0", FileRelayUtil.createTestFileName() + "_InMyRecycleBin"), true);
                filesMyRecycleBin.add(_fileId);
            }

            //step3 : suspend the member so that it can be deleted
            UserState userState = ServiceGateWayApi.updateuserstate(sg, userInfo.getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str, false);
            Assert.assertEquals(userState.getStatus(), 0);

            //case1 current: default delete team member which do not delete team member files.
            ResultBean rsBean = ManagerstudioApi.deleteTeammember(getManagerstudioHost(),
                    base.getAdmin().getUserid(), base.getCommercialid(),
                    token.getUserid(), false, cookie, authorization);
            // This delete goes to getManagerstudioHost() and passes false, where
            // test_deleteTeamMember uses the SSL host with true. The cookie and header are still
            // supplied, and status 0 is required.
            Assert.assertEquals(rsBean.getStatus(), 0);

            //step4: check job is success.
            Test_Coral_base coralBase = new Test_Coral_base();
            // Each iteration builds a Test_Coral_base and checks the job with the member's own
            // token.
            Assert.assertTrue(coralBase.checkQueryJob(token.getToken(), rsBean.get("jobid")));

            //step4+ : for case1 check all move admin to file list.
            FolderBrowse folderBrowse = null;
            Entity data = null;
            // The deleted-member folder is looked up again on every iteration. Both members'
            // archives are expected under the same system folder, told apart by userid in
            // realdisplay.
            data = FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), "0", memberDeleteFolder, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
            Assert.assertEquals(data.getStatus(), 0);
            folderBrowse = FileRelayApi.folderBrowse(tokenAdmin, tokenAdmin.getUserid(), data.getId());
            for (FolderBase folderBase : folderBrowse.getFolders()) {
                // For a matching archive, all three system folders (MySyncFolder, MyCollection and
                // MyRecycleBin) are looked up by name. Each must hold the ids recorded for this
                // member, so files removed before deletion still appear under MyRecycleBin.
                if (folderBase.getRealdisplay().contains(token.getUserid())) {
                    checkFilesExist(tokenAdmin,
                            FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), folderBase.getId(), "MySyncFolder", FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId(), filesInMySyncFolder);

                    checkFilesExist(tokenAdmin,
                            FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), folderBase.getId(), "MyCollection", FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId(), filesInMyCollection);

                    checkFilesExist(tokenAdmin,
                            FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), folderBase.getId(), "MyRecycleBin", FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId(), filesMyRecycleBin);
                }
            }
        }

        //step5: get team member count.
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                1L);
        // With both members gone, membercount is 1 and getteaminfo lists a single member.
        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), base.getCommercialid(), true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertEquals(listTeamMember.size(), 1);
    }

    /**
     * Checks that a folder member 1 shared with full control to member 2 survives member 1's
     * deletion as the same folder. After the job, the archived MyCollection must hold exactly one
     * folder, whose id equals the original parentId. The five files inside it must still be found.
     */
    @Test
    public void test_deleteTeamMember_acl() throws Exception {
        //argument
        int num = 5;
        long diskquota = 250L;
        List<String> filesInMyCollection = new ArrayList<String>();
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        Test_Managerstudio_base base = new Test_Managerstudio_base();
        base.beforeTest();
        base.test_team_base("1000H", diskquota, 2);

        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), base.getAdmin().getUserid(), base.getAdmin().getHashpwd(), null);
        TestUserInfo userinfoMember1 = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());

        Token tokenAdmin = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getAdmin().getUserid(), base.getAdmin().getHashpwd()), false, false, false);
        Token tokenMember1 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(0).getUserid(), base.getUserList().get(0).getHashpwd()), false, false, false);

        Token tokenMember2 = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(base.getUserList().get(1).getUserid(), base.getUserList().get(1).getHashpwd()), false, false, false);

        // The folder is created in member 1's root "0", which the archive later presents as
        // MyCollection. All five files go into this folder rather than into the root.
        String parentId = FileRelayApi.folderCreate(tokenMember1, tokenMember1.getUserid(), "0", FileRelayUtil.createTestFolderName());
        for (int i = 0; i < num; i++) {
            filesInMyCollection.add(addFile(base.getUserList().get(0), 2, parentId, FileRelayUtil.createTestFileName() + "_InMyCollection"));
        }

        // ACLBeanUtil.getFullControl builds the ACL entry for member 2, and setACL applies it to
        // the folder through member 1's token. Status 0 is required before the deletion steps.
        List<ACL> userids = new ArrayList<ACL>();
        userids.add(ACLBeanUtil.getFullControl(tokenMember2.getUserid()));
        ResultBean resultinfo = InfoRelayApi
                .setACL(tokenMember1, tokenMember1.getUserid(), "1",
                        parentId, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);


        //step3 : delete member fail because need to active member. before active member
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                3L);

        // Same rejection order as test_deleteTeamMember: 5 without cookie and header, and 501 with
        // them before suspension.
        Assert.assertEquals(ManagerstudioApi.deleteTeammember(getManagerstudioSSLHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), true, null, null).getStatus(), 5);

        Assert.assertEquals(ManagerstudioApi.deleteTeammember(getManagerstudioSSLHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), true, cookie, authorization).getStatus(), 501);

        UserState userState = ServiceGateWayApi.updateuserstate(sg, userinfoMember1.getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str, false);
        Assert.assertEquals(userState.getStatus(), 0);

        //case1 current: default delete team member which do not delete team member files.
        ResultBean rsBean = ManagerstudioApi.deleteTeammember(getManagerstudioHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), false, cookie, authorization);
        // The successful delete again uses the non-SSL host with false, as test_deleteTeamMembers
        // does.
        Assert.assertEquals(rsBean.getStatus(), 0);

        //step4: check job is success.
        Test_Coral_base coralBase = new Test_Coral_base();
        // The job is checked with member 1's token. The shared folder is inspected only after the
        // job reports success.
        Assert.assertTrue(coralBase.checkQueryJob(tokenMember1.getToken(), rsBean.get("jobid")));

        //step4+ : for case1 check all move admin to file list.
        FolderBrowse folderBrowse = null;
        FolderBrowse folderInMyCollection = null;
        Entity data = null;
        // The archive is found through the admin's deleted-member system folder, exactly as in the
        // other delete tests.
        data = FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), "0", memberDeleteFolder, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertEquals(data.getStatus(), 0);
        folderBrowse = FileRelayApi.folderBrowse(tokenAdmin, tokenAdmin.getUserid(), data.getId());
        // Inside the member's archive, MyCollection must contain one folder whose id is still
        // parentId. checkFilesExist then looks directly inside parentId for the five file ids.
        for (FolderBase folderBase : folderBrowse.getFolders()) {
            if (folderBase.getRealdisplay().contains(tokenMember1.getUserid())) {
                //check mycollection
                folderInMyCollection = FileRelayApi.folderBrowse(tokenAdmin, tokenAdmin.getUserid(),
                        FileRelayApi.propfind(tokenAdmin, tokenAdmin.getUserid(), folderBase.getId(), "MyCollection", FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId());
                //just one folder.
                Assert.assertEquals(folderInMyCollection.getFolders().size(), 1);
                //file id check
                Assert.assertEquals(folderInMyCollection.getFolders().get(0).getId(), parentId);
                //files check
                checkFilesExist(tokenAdmin,
                        parentId, filesInMyCollection);
            }
        }

        //step5: get team member count.
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                2L);

        // Only member 1 was removed, so two members remain in both counters.
        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), base.getCommercialid(), true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertEquals(listTeamMember.size(), 2);
    }

    /**
     * Deletes member 1, then adds the same userid, password and email back to the team. It expects
     * code 0 and a return to three members. Unlike the other delete tests, it checks counts right
     * after the delete returns 0, without querying the job.
     */
    @Test
    public void test_deleteTeamMember_add_same_member() throws Exception {
        //argument
        long diskquota = 250L;
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        Test_Managerstudio_base base = new Test_Managerstudio_base();
        base.beforeTest();
        base.test_team_base("1000H", diskquota, 2);

        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), base.getAdmin().getUserid(), base.getAdmin().getHashpwd(), null);
        TestUserInfo userinfoMember1 = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());

        //step3 : delete member fail because need to active member. before active member
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                3L);

        // Same two rejections as the other delete tests before the member is suspended: 5, then
        // 501.
        Assert.assertEquals(ManagerstudioApi.deleteTeammember(getManagerstudioSSLHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), true, null, null).getStatus(), 5);

        Assert.assertEquals(ManagerstudioApi.deleteTeammember(getManagerstudioSSLHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), true, cookie, authorization).getStatus(), 501);

        // The suspend step must succeed before the successful delete that follows.
        UserState userState = ServiceGateWayApi.updateuserstate(sg, userinfoMember1.getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str, false);
        Assert.assertEquals(userState.getStatus(), 0);

        //case1 current: default delete team member which do not delete team member files.
        ResultBean rsBean = ManagerstudioApi.deleteTeammember(getManagerstudioHost(),
                base.getAdmin().getUserid(), base.getCommercialid(),
                base.getUserList().get(0).getUserid(), false, cookie, authorization);
        // After this delete, membercount and the getteaminfo list both read 2.
        Assert.assertEquals(rsBean.getStatus(), 0);
        
        //step5: get team member count.
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                2L);

        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), base.getCommercialid(), true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertEquals(listTeamMember.size(), 2);
        //step6: same member add to team again. 
        int rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                base.getUserList().get(0).getUserid(), base.getUserList().get(0).getHashpwd(),
                base.getUserList().get(0).getEmail(),
                base.getUserList().get(0).getUserid() + "nickname",
                String.valueOf(40),
                base.getUserList().get(0).getUserid() + "avatarurl", base.getCommercialid(), true);
        // The re-add sends the deleted member's own credentials with quota 40. Code 0 shows the
        // userid can join the team again after deletion.
        Assert.assertEquals(rc, 0);
        //step7: get team member count.
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        base.getAdmin().getUserid(), base.getCommercialid(), true).getMembercount(),
                3L);
        // Both counters return to three: membercount and the getteaminfo member list.
        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), base.getCommercialid(), true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertEquals(listTeamMember.size(), 3);
    }

    /**
     * Applies adjustteammembership to a team's own admin. It first sets a disk quota, then sends a
     * call with every optional value null, then updates nickname and avatar, including empty
     * strings. The member list must keep exactly the admin, with isadministrator "1", throughout.
     */
    @Test
    public void test_adjustTeamMembership() throws Exception {
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());

        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);

        Assert.assertEquals(rb.getStatus(), 0);

        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);

        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        // These locals hide the field mb and the uploadbandwidth and downloadbandwidth used
        // elsewhere. mb = 358,400,000 equals the field's 350 * 1024 * 1000, and getTestUserInfo
        // must then report capacity and both bandwidths exactly as set.
        long mb = 358400000L;
        long uploadbandwidth = 128L;
        long downloadbandwidth = 256L;
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(mb),
                "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);

        Assert.assertEquals(rc, 0);

        TestUserInfo testUserInfo_admin = getTestUserInfo(bean.getUserid());
        Assert.assertEquals(testUserInfo_admin.getPackageinfo().getCapacity(), mb);
        Assert.assertEquals(testUserInfo_admin.getPackageinfo().getUploadbandwidth(), uploadbandwidth);
        Assert.assertEquals(testUserInfo_admin.getPackageinfo().getDownloadbandwidth(), downloadbandwidth);

        // diskquota1 = 25,600,000, well below the admin capacity of 358,400,000. checkPackage
        // compares the admin's package with that value after the bean's language is set to zh_TW.
        long diskquota1 = 25600000L;

        // case 1: set  quota add up needed quota is smaller than free quota
        rc = ManagerstudioApi.adjustteammembership(getManagerstudioSSLHost(), bean.getUserid(), null, null, String.valueOf(diskquota1), commercialid, true);
        Assert.assertEquals(rc, 0);
        bean.setLanguage("zh_TW");
        checkPackage(bean, String.valueOf(diskquota1));

        // case 2: set  quota None
        rc = ManagerstudioApi.adjustteammembership(getManagerstudioSSLHost(), bean.getUserid(), null, null, null, commercialid, true);
        Assert.assertEquals(rc, 0);

        //case 3: set nickname and avatarurl 
        String nickname = "Orz";
        String avatarurl = "Orz_avatar";
        // Sets nickname "Orz" and avatar "Orz_avatar". With only the admin in the team, the loop's
        // else branch fails the test if any other userid is listed.
        rc = ManagerstudioApi.adjustteammembership(getManagerstudioSSLHost(), bean.getUserid(), nickname, avatarurl, null, commercialid, true);
        Assert.assertEquals(rc, 0);

        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertNotNull(listTeamMember);

        Assert.assertEquals(listTeamMember.size(), 1);
        for (TeamMember row : listTeamMember) {
            if (row.getUserid().equals(bean.getUserid())) {
                Assert.assertEquals(row.getIsadministrator(), "1");
                Assert.assertEquals(row.getAvatarurl(), avatarurl);
                Assert.assertEquals(row.getNickname(), nickname);

            } else {
                Assert.assertTrue(false);
            }
        }

        //case 4: set nickname empty 
        rc = ManagerstudioApi.adjustteammembership(getManagerstudioSSLHost(), bean.getUserid(), "", avatarurl, null, commercialid, true);
        // An empty nickname is accepted with 0 and then reads back as null rather than "". The
        // avatar, sent again unchanged, keeps its value.
        Assert.assertEquals(rc, 0);

        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertNotNull(listTeamMember);

        for (TeamMember row : listTeamMember) {
            if (row.getUserid().equals(bean.getUserid())) {
                Assert.assertEquals(row.getIsadministrator(), "1");
                Assert.assertEquals(row.getAvatarurl(), avatarurl);
                Assert.assertNull(row.getNickname());

            } else {
                Assert.assertTrue(false);
            }
        }

        //case 5: avatar set empty 
        rc = ManagerstudioApi.adjustteammembership(getManagerstudioSSLHost(), bean.getUserid(), nickname, "", null, commercialid, true);
        // The mirror case: an empty avatar reads back as null, while the nickname is set back to
        // "Orz".
        Assert.assertEquals(rc, 0);

        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertNotNull(listTeamMember);

        for (TeamMember row : listTeamMember) {
            if (row.getUserid().equals(bean.getUserid())) {
                Assert.assertEquals(row.getIsadministrator(), "1");
                Assert.assertNull(row.getAvatarurl());
                Assert.assertEquals(row.getNickname(), nickname);

            } else {
                Assert.assertTrue(false);
            }
        }


    }

    /**
     * Raises maxusercount from the default through the admin's alteruserquota and confirms the new
     * value in both the database and getteaminfo. It then checks that a third member and a lower
     * count are both refused with 280. A member's own alteruserquota call is refused with 225.
     */
    @Test
    public void test_alterTeamConfig() throws APIException, IOException {
        //case 1: members<= maxusercount
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(),
                "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        // Admin quota 100, with no trailing count. A member with quota 40 is then added with code
        // 0, bringing membercount to 2.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(100), "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);
        Assert.assertEquals(rc, 0);

        RegisterBean bean_member1 = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member1.setLanguage("zh_TW");

        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member1.getUserid(), bean_member1.getHashpwd(),
                bean_member1.getEmail(),
                bean_member1.getUserid() + "nickname",
                String.valueOf(40),
                bean_member1.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 0);

        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        bean.getUserid(), commercialid, true).getMembercount(),
                2L);

        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertNotNull(listTeamMember);

        Assert.assertEquals(listTeamMember.size(), 2);

        // The same kind of call aimed at member 1, with trailing "2", must return 225.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean_member1.getUserid(), "0",
                String.valueOf(40), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth),
                "2", true);
        Assert.assertEquals(rc, 225);

        // The admin's call is not asserted directly. Its effect is checked instead by reading
        // maxusercount as "2" from the database row and from getteaminfo.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(40), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth),
                "2", true);

        // CommercialInfoUtil reads the stored team row directly, with null as its first argument.
        // This gives a second source for maxusercount beside the API response.
        HashMap<String, String> map = CommercialInfoUtil.getCommercialInfo(null, commercialid);
        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(map.get("maxusercount"), "2");
        Assert.assertEquals(resultBean.get("maxusercount"), "2");

        RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member2.setLanguage("zh_TW");
        // With two members and maxusercount "2", adding a third member (with the field quota
        // 2,560,000) must fail with 280.
        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member2.getUserid(), bean_member2.getHashpwd(),
                bean_member2.getEmail(),
                bean_member2.getUserid() + "nickname",
                String.valueOf(diskquota),
                bean_member2.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 280);

        // Lowering the count to "1" while two members exist also gives 280, this time with admin
        // quota mb = 358,400,000.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(mb), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "1", true);
        Assert.assertEquals(rc, 280);
    }

    /**
     * Changes the admin's package id directly in the database after ten members have joined. It
     * then checks that twenty more still join, and that both a further member and a trailing count
     * of "20" are refused with 280. maxusercount reads -1 right after enableteam.
     */
    @Test
    public void test_changePackageId() throws APIException, IOException {
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);

        // isuserexist's result is stored here but asserted only after requestServiceGateway. The
        // gateway URL feeds getAccountInfo, whose account string the database helper needs further
        // down.
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);

        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

        // The existence check must still be 0 before the team is enabled.
        Assert.assertEquals(rc, 0);

        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        Assert.assertEquals(String.valueOf(resultBean.get("maxusercount")), String.valueOf(-1));
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(mb),
                "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);
        Assert.assertEquals(rc, 0);

        // case 1: packageid is "5566"
        addTeamMember(10, commercialid);
        // addTeamMember(10, commercialid) on the line above adds the members. This line then
        // writes the package id "5566" (String.valueOf(5566L)) into the admin's row, bypassing the
        // APIs. The membercount read next must be 10 + 1.
        UserServiceQuotaUtil.change_user_Packageid(userinfo.getAccountstr(), String.valueOf(5566L));
        commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);

        Assert.assertEquals(commercialInfo.getMembercount(), 10 + 1L);

        addTeamMember(20, commercialid);

        commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        // After addTeamMember(20, ...) the team holds 30 members plus the admin, 31.
        Assert.assertEquals(commercialInfo.getMembercount(), 30 + 1L);

        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member.setLanguage("zh_TW");

        // A further member, with the field quota 2,560,000, is refused with 280.
        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member.getUserid(), bean_member.getHashpwd(),
                bean_member.getEmail(),
                bean_member.getUserid() + "nickname",
                String.valueOf(diskquota),
                bean_member.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 280);
        // Asking for a trailing count of "20" while 31 users are in the team is also refused with
        // 280.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(mb), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "20", true);
        Assert.assertEquals(rc, 280);
    }

    /**
     * Creates ten members, each sharing one folder and one uploaded file publicly, plus one public
     * file shared by the admin. It then checks listTeamPublicShareEntries with types "0", "1" and
     * "2" around two deletions. From the counts, type "0" gives the 10 folders, "1" the 11 files
     * and "2" both, 21. An empty result comes back as a null entry list.
     */
    @Test
    public void test_listMemberPublicShare_delete() throws APIException, IOException, NoSuchAlgorithmException {

        // shareFileId grows by one file id per member. The whole list is later deleted by the
        // admin in one call.
        List<String> shareFolderId = new ArrayList<String>();
        List<String> shareFileId = new ArrayList<String>();

        // Upload size in bytes for each generated file.
        int size = 1024;

        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);

        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);

        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);

        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        Assert.assertEquals(String.valueOf(resultBean.get("maxusercount")), String.valueOf(-1));
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(mb),
                "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);
        Assert.assertEquals(rc, 0);

        Token _token = null;
        for (int i = 0; i < 10; i++) {
            RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());
            bean_member.setLanguage("zh_TW");

            // The index i is appended to the generated userid, so each member's id is getUserid()
            // + i. Every later call for that member (token, folderCreate, setACL, delete attempt)
            // repeats the same concatenation.
            Assert.assertEquals(ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                    bean_member.getUserid() + i, bean_member.getHashpwd(),
                    bean_member.getEmail(),
                    bean_member.getUserid() + "nickname",
                    String.valueOf(diskquota),
                    bean_member.getUserid() + "avatarurl",
                    commercialid, true), 0);

            // Each member's token comes from the admin's gateway URL sg, with the suffixed userid
            // and the bean's hashed password.
            _token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean_member.getUserid() + i, bean_member.getHashpwd()), false, false, false);
            String folderid = FileRelayApi.folderCreate(_token, bean_member.getUserid() + i, "0", FileRelayUtil.createTestFolderName());

            //1 share folder to public
            Assert.assertEquals(InfoRelayApi.setACL(_token, bean_member.getUserid() + i, "1",
                    folderid, null, null, "0", null, null, null, null, null, null, null, null, null, null, false).getStatus(), 0);
            // Folders are shared with "1" as setACL's third argument, and files below with "0".
            // The type counts later match that split: 10 folders and 11 files.
            shareFolderId.add(folderid);
            //2 upload file to my folder
            SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
            // The SHA512 checksum stream generates size = 1024 random bytes.
            // webrelay_directupload_inputstream sends them into the new folder through the token's
            // webrelay host. The XML status must equal OK_Str before the returned file id is used.
            WebStorageBean _bean = WebRelayApi.webrelay_directupload_inputstream(_token.getWebrelay(),
                    _token.getToken(), folderid, sha512is, size, FileRelayUtil.createTestFileName());
            Assert.assertEquals(_bean.getXml_status(), OK_Str);

            //3 share file public
            Assert.assertEquals(InfoRelayApi.setACL(_token, bean_member.getUserid() + i, "0",
                    _bean.getXml_fileid(), null, null, "0", null, null, null, null, null, null, null, null, null, null, false).getStatus(), 0);
            shareFileId.add(_bean.getXml_fileid());
            //4 a member's attempt to delete team public shares is rejected
            Assert.assertEquals(ManagerstudioApi.deleteTeamPublicShareEntries(getManagerstudioSSLHost(), bean_member.getUserid() + i, commercialid, shareFileId, true), 2);
        }

        // After the loop, the admin uploads one file to its own root "0" and shares it publicly,
        // giving 11 public files against 10 public folders.
        _token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);
        SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        WebStorageBean _bean = WebRelayApi.webrelay_directupload_inputstream(_token.getWebrelay(),
                _token.getToken(), "0", sha512is, size, FileRelayUtil.createTestFileName());
        Assert.assertEquals(_bean.getXml_status(), OK_Str);
        Assert.assertEquals(InfoRelayApi.setACL(_token, _token.getUserid(),
                "0", _bean.getXml_fileid(), null, null, "0", null, null, null, null, null, null, null, null, null, null, false).getStatus(), 0);

        // Before any deletion: type "0" gives 10, type "1" gives 11, and type "2" gives 21 = 10 +
        // 11.
        ResultBean rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "0", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 10);

        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "1", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 11);

        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "2", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 21);

        // The admin deletes the ten member file shares in one call. Counts become 10, 1 (the
        // admin's own file) and 11, so the folder shares are untouched.
        Assert.assertEquals(ManagerstudioApi.deleteTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, shareFileId, true), 0);

        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "0", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 10);
        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "1", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 1);
        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "2", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 11);

        // A new list holds only the admin's file id. After it is deleted, type "1" returns a null
        // entry list rather than an empty one, and type "2" drops to the 10 folders.
        shareFileId = new ArrayList<String>();
        shareFileId.add(_bean.getXml_fileid());
        Assert.assertEquals(ManagerstudioApi.deleteTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, shareFileId, true), 0);
        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "0", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 10);
        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "1", true);
        Assert.assertNull(((List) rsBean.getObject("entry")));
        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "2", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 10);
    }

    /**
     * Shares the same member folder publicly three times and checks that the team list still shows
     * one entry. It then checks that deleting that folder id leaves type "0" with a null entry
     * list.
     */
    @Test
    public void test_listMemberPublicShare_share_many_times() throws APIException, IOException, NoSuchAlgorithmException {

        List<String> shareFileId = new ArrayList<String>();
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());

        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);

        Assert.assertEquals(rb.getStatus(), 0);

        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);

        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);

        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);

        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);
        Assert.assertEquals(String.valueOf(resultBean.get("maxusercount")), String.valueOf(-1));
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(mb),
                "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);
        Assert.assertEquals(rc, 0);

        Token _token = null;

        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member.setLanguage("zh_TW");

        Assert.assertEquals(ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member.getUserid(), bean_member.getHashpwd(),
                bean_member.getEmail(),
                bean_member.getUserid() + "nickname",
                String.valueOf(diskquota),
                bean_member.getUserid() + "avatarurl",
                commercialid, true), 0);

        _token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean_member.getUserid(), bean_member.getHashpwd()), false, false, false);
        // The folder is created in the member's root "0" using the member's own token, which is
        // also used for sharing.
        String folderid = FileRelayApi.folderCreate(_token, _token.getUserid(), "0", FileRelayUtil.createTestFolderName());

        // Each setACL call repeats the same public share on the same folder, and all three must
        // return 0.
        for (int i = 0; i < 3; i++) {
            Assert.assertEquals(InfoRelayApi.setACL(_token, _token.getUserid(), "1",
                    folderid, null, null, "0", null, null, null, null, null, null, null, null, null, null, false).getStatus(), 0);
        }

        // Three shares of one folder still produce a single type "0" entry.
        ResultBean rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "0", true);
        Assert.assertEquals(((List) rsBean.getObject("entry")).size(), 1);

        shareFileId.add(folderid);
        Assert.assertEquals(ManagerstudioApi.deleteTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, shareFileId, true), 0);
        rsBean = ManagerstudioApi.listTeamPublicShareEntries(getManagerstudioSSLHost(), bean.getUserid(), commercialid, "0", true);
        // After the delete, the entry list is null, not an empty list.
        Assert.assertTrue(((List) rsBean.getObject("entry")) == null);
    }

    /**
     * Tracks the admin's team-folder table as members join and leave. After each configureteam,
     * the rows returned by Fsentry2MateUtil for the admin's circle folder must match groupList in
     * count and content. deleteadmin is refused with 5 while members remain and returns 0 once
     * only the admin is left.
     */
    @Test
    public void test_deleteAdmin_configureTeam() throws Exception {
        ResultBean rsBean = null;
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "WebStorage500G", "2", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        // groupList holds account strings (not userids) expected in the folder table, starting
        // with the admin's. removeList holds the userids of members still to be deleted.
        List<String> groupList = new ArrayList<String>();
        List<String> removeList = new ArrayList<String>();
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        groupList.add(userinfo.getAccountstr());

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        // configureteam runs right after enableteam, while the team holds only the admin. The
        // table then has exactly one row, the admin's own account.
        Assert.assertEquals(ManagerstudioApi.configureteam(getManagerstudioSSLHost(), bean.getUserid(), true), 0);
        //1. get admin folder table id form usercollection.
        FolderBase circleFolder = UserEntryUtil.getUserFolderTable_circle(servicegatewayUrl, userinfo.getAccountstr());
        Assert.assertNotNull(circleFolder);
        //2. get folder table
        ArrayList<Map> rsList = Fsentry2MateUtil.getFsEntry2Mate(servicegatewayUrl, userinfo.getAccountstr(), circleFolder.getId());
        // The circle folder id from UserEntryUtil is the entryid every row must carry, here and
        // after each later configureteam.
        Assert.assertEquals(rsList.size(), 1);
        checkFsEntry(rsList, groupList, circleFolder.getId());

        // case 0: add and remove member.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(mb),
                "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);
        Assert.assertEquals(rc, 0);
        // Adds ten members with quota 1 each. After each add, listTeamMembers called with the new
        // member's own userid already returns i + 2 members: the admin plus members 0..i.
        for (int i = 0; i < 10; i++) {
            RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());
            bean_member.setLanguage("zh_TW");
            rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                    bean_member.getUserid(), bean_member.getHashpwd(),
                    bean_member.getEmail(),
                    bean_member.getUserid() + "nickname",
                    String.valueOf(1),
                    bean_member.getUserid() + "avatarurl", commercialid, true);
            Assert.assertEquals(rc, 0);
            // Each member's account string is looked up through the gateway and appended to
            // groupList, and its userid goes to removeList.
            TestUserInfo member_userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean_member.getUserid());
            groupList.add(member_userinfo.getAccountstr());
            removeList.add(bean_member.getUserid());

            //3. check member is successful added.
            rsBean = ManagerstudioApi.listTeamMembers(getManagerstudioSSLHost(), bean_member.getUserid(), commercialid, true);
            Assert.assertEquals(rsBean.getStatus(), 0);
            rsBean.getObject("member");
            Assert.assertEquals(((List<TeamMember>) rsBean.getObject("member")).size(), i + 2);
        }
        //5. delete administrator though api
        Assert.assertEquals(ManagerstudioApi.deleteadmin(getManagerstudioSSLHost(), bean.getUserid(), true), 5);
        //6. admin configure team
        Assert.assertEquals(ManagerstudioApi.configureteam(getManagerstudioSSLHost(), bean.getUserid(), true), 0);
        //7. check add all member to follow admin.
        rsList = Fsentry2MateUtil.getFsEntry2Mate(servicegatewayUrl, userinfo.getAccountstr(), circleFolder.getId());

        // After the second configureteam, the table lists the admin and all ten members, 11 rows.
        // deleteadmin, just before, must have returned 5.
        Assert.assertEquals(rsList.size(), 11);
        checkFsEntry(rsList, groupList, circleFolder.getId());

        //8. Delete some members.
        for (int i = 0; i < removeList.size(); i++) {
            // removeList shrinks as i rises, so this loop deletes the entries at i = 0, 2, 4 and 6
            // of the shrinking list. It stops at i = 7, when the size has fallen to 6. That is
            // four deletions, leaving six members plus the admin, the 7 checked below.
            if (i % 2 == 0) {
                // deletegroupmember takes only the member's userid, with no admin id or
                // commercialid. The member's account string is then dropped from groupList, so the
                // table check below expects it gone.
                rc = ManagerstudioApi.deletegroupmember(getManagerstudioSSLHost(), removeList.get(i), true);
                Assert.assertEquals(rc, 0);
                TestUserInfo member_userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, removeList.get(i));
                groupList.remove(member_userinfo.getAccountstr());
                removeList.remove(i);
            }
        }
        // configureteam runs again before the table is read. listTeamMembers and the table must
        // then both give 7.
        Assert.assertEquals(ManagerstudioApi.configureteam(getManagerstudioSSLHost(), bean.getUserid(), true), 0);
        //9. check team member count
        rsBean = ManagerstudioApi.listTeamMembers(getManagerstudioSSLHost(), bean.getUserid(), commercialid, true);
        Assert.assertEquals(((List<TeamMember>) rsBean.getObject("member")).size(), 7);
        //10. check folder table entries
        rsList = Fsentry2MateUtil.getFsEntry2Mate(servicegatewayUrl, userinfo.getAccountstr(), circleFolder.getId());
        Assert.assertEquals(rsList.size(), 7);
        checkFsEntry(rsList, groupList, circleFolder.getId());

        //11 delete all member team. 
        for (String removeId : removeList) {
            // Deletes the six remaining members. removeList is not modified inside this for-each.
            // configureteam then brings both counts down to 1.
            rc = ManagerstudioApi.deletegroupmember(getManagerstudioSSLHost(), removeId, true);
            Assert.assertEquals(rc, 0);
            TestUserInfo member_userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, removeId);
            groupList.remove(member_userinfo.getAccountstr());
        }
        Assert.assertEquals(ManagerstudioApi.configureteam(getManagerstudioSSLHost(), bean.getUserid(), true), 0);
        rsBean = ManagerstudioApi.listTeamMembers(getManagerstudioSSLHost(), bean.getUserid(), commercialid, true);
        Assert.assertEquals(((List<TeamMember>) rsBean.getObject("member")).size(), 1);

        rsList = Fsentry2MateUtil.getFsEntry2Mate(servicegatewayUrl, userinfo.getAccountstr(), circleFolder.getId());
        // With only the admin left, the table has one row and deleteadmin, on the next line, must
        // now return 0.
        Assert.assertEquals(rsList.size(), 1);
        checkFsEntry(rsList, groupList, circleFolder.getId());

        //12. delete administrator though api
        Assert.assertEquals(ManagerstudioApi.deleteadmin(getManagerstudioSSLHost(), bean.getUserid(), true), 0);
    }

    /**
     * Checks what gateway tokens report about teams. Before enableteam, memberinfo and
     * teamfolderid are null; after enableteam plus configureteam, a verbose token names the
     * commercialid, the team admin and a team folder id. A member added afterwards sees the same
     * team folder id. Closing that member through updateuserstate shows in listTeamMembers as the
     * close state, while the admin stays normal.
     */
    @Test(description = "Release 201402-01")
    public void test_checkTeamFolder() throws Exception {
        List<String> userIdList = new ArrayList<String>();
        // Product "1000" and area "2" are used here instead of the "WebStorage500G" registration
        // most tests use.
        String areaid = "2";
        String product = "1000";
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);

        // requestServiceGateway is called with null in the position where other tests pass the
        // hashed password.
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), null, null);
        Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);
        //no team yet, so no member info and no team folder
        Assert.assertEquals(token.getMemberinfo(), null);
        // Before enableteam, the plain token carries neither member info nor a team folder id.
        Assert.assertEquals(token.getTeamfolderid(), null);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        userIdList.add(bean.getUserid());
        String commercialid = result.get("commercialid");

        // Admin quota 200 with trailing count "2", enough for the admin plus the one member added
        // below. configureteam must then return 0.
        int rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(200),
                "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "2", true);
        Assert.assertEquals(rc, 0);
        Assert.assertEquals(ManagerstudioApi.configureteam(getManagerstudioSSLHost(), bean.getUserid(), true), 0);

        RequestTokenBean getTokenBean = new RequestTokenBean(bean.getUserid(), bean.getHashpwd());
        // The token request carries isVerbos "1". The commercialid, team admin and team folder id
        // are read from the token it returns.
        getTokenBean.setIsVerbos("1");
        token = ServiceGateWayApi.tokenProcess(sg, getTokenBean, false, false, false);
        Assert.assertEquals(token.getMemberinfo().getCommercialid(), commercialid);
        Assert.assertEquals(token.getTeamadmin(), bean.getUserid());
        Assert.assertNotNull(token.getTeamfolderid());
        String teamfolderid = token.getTeamfolderid();

        RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member.getUserid(), bean_member.getHashpwd(),
                bean_member.getEmail(),
                bean_member.getUserid() + "nickname",
                String.valueOf(1),
                bean_member.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 0);
        userIdList.add(bean_member.getUserid());

        //the member sees the same team and team folder as the admin
        getTokenBean = new RequestTokenBean(bean_member.getUserid(), bean_member.getHashpwd());
        getTokenBean.setIsVerbos("1");
        token = ServiceGateWayApi.tokenProcess(sg, getTokenBean, false, false, false);
        // The member's verbose token must name the same commercialid and admin as the admin's, and
        // the same team folder id recorded above.
        Assert.assertEquals(token.getMemberinfo().getCommercialid(), result.get("commercialid"));
        Assert.assertEquals(token.getTeamadmin(), bean.getUserid());
        Assert.assertEquals(token.getTeamfolderid(), teamfolderid);

        ResultBean rsBean = ManagerstudioApi.listTeamMembers(getManagerstudioSSLHost(), bean_member.getUserid(), commercialid, true);
        Assert.assertEquals(rsBean.getStatus(), 0);
        List<TeamMember> rsList = (List<TeamMember>) rsBean.getObject("member");
        Assert.assertEquals(rsList.size(), 2);
        //close every member except the admin
        for (TeamMember teamMember : rsList) {
            // Every listed userid must be one this test created. The admin must be flagged "1" and
            // is skipped. Each other member is moved from the normal to the close state using the
            // account from its TeamMember entry.
            Assert.assertTrue(userIdList.contains(teamMember.getUserid()));
            if (teamMember.getUserid().equals(bean.getUserid())) {
                Assert.assertEquals(teamMember.getIsadministrator(), "1");
                continue;
            }
            ServiceGateWayApi.updateuserstate(sg, teamMember.getAccount(), "1", AccountStatus_NORMAL_Str, AccountStatus_CLOSE_Str, false);
        }

        // The listing is queried with the now-closed member's userid and still returns members.
        // The admin must read as normal, and every other entry as closed.
        rsBean = ManagerstudioApi.listTeamMembers(getManagerstudioSSLHost(), bean_member.getUserid(), commercialid, true);
        for (TeamMember teamMember : (List<TeamMember>) rsBean.getObject("member")) {
            Assert.assertTrue(userIdList.contains(teamMember.getUserid()));
            if (teamMember.getUserid().equals(bean.getUserid())) {
                Assert.assertEquals(teamMember.getState(), AccountStatus_NORMAL_Str);
                continue;
            }
            Assert.assertEquals(teamMember.getState(), AccountStatus_CLOSE_Str);
        }
    }

    /**
     * Same enable lifecycle as test_enableteam, registered with product "1000" and area "1". Here
     * an admin quota change with trailing count "2" comes before the member count is read.
     */
    @Test
    public void test_enableteam_staging() throws APIException, IOException {
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), null, true);
        Assert.assertEquals(rc, 2);
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), "1000", "1", "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        // Quota mb = 358,400,000 with trailing "2". The membercount checked next must still be 1,
        // the admin alone.
        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(mb),
                "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth),
                "2", true);
        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 234);

        result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid() + "aaaaaa", true);
        Assert.assertEquals(result.getStatus(), 2);
    }

    @Test(enabled = false)
    public void test_addteammember_getteaminfo_staging() throws Exception {
        String areaid = "1";
        long diskquota = 50;
        String product = "1000H";
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        int rc = rb.getStatus();
        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        RegisterBean bean_member1 = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member1.setLanguage("zh_TW");
        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member1.getUserid(), bean_member1.getHashpwd(),
                bean_member1.getEmail(),
                bean_member1.getUserid() + "nickname",
                String.valueOf(diskquota),
                bean_member1.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 0);
        RegisterBean bean_member2 = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member2.setLanguage("zh_TW");

        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member2.getUserid(), bean_member2.getHashpwd(),
                bean_member2.getEmail(),
                bean_member2.getUserid() + "nickname",
                String.valueOf(diskquota),
                bean_member2.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 0);

        //check package info
        TestUserInfo testUserInfo_admin = getTestUserInfo(bean.getUserid());
        checkPackage_admin_member(testUserInfo_admin, getTestUserInfo(bean_member1.getUserid()));
        checkPackage_admin_member(testUserInfo_admin, getTestUserInfo(bean_member2.getUserid()));

    }

    /**
     * Disabled like the previous method. It repeats the steps and expected codes (280, 271, 281)
     * of test_alterTeamConfig_errorcode, but registers with product "1000" and area "1".
     */
    @Test(enabled = false)
    public void test_alterteamconfig_error_code_staging() throws APIException, IOException {
        String areaid = "1";
        String product = "1000";
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, getMail());
        ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(),
                bean.getUserid(), bean.getHashpwd(), bean.getEmail(), product, areaid, "zh_TW", true);
        Assert.assertEquals(rb.getStatus(), 0);
        int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(rc, 0);

        ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
        Assert.assertEquals(result.getStatus(), 0);
        String commercialid = result.get("commercialid");
        Assert.assertNotNull(commercialid);

        CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                bean.getUserid(), commercialid, true);
        Assert.assertNotNull(commercialInfo);
        Assert.assertEquals(commercialInfo.getStatus(), 0);
        Assert.assertEquals(commercialInfo.getMembercount(), 1L);

        ResultBean resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(),
                "0", String.valueOf(2), "0", String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "2", true);
        Assert.assertEquals(rc, 0);

        addFile(bean, 1, "0", FileRelayUtil.createTestFileName());

        RegisterBean bean_member1 = ServicePortalApi.getRegisterBean(false, getMail());
        bean_member1.setLanguage("zh_TW");

        rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(),
                bean_member1.getUserid(), bean_member1.getHashpwd(),
                bean_member1.getEmail(),
                bean_member1.getUserid() + "nickname",
                String.valueOf(1),
                bean_member1.getUserid() + "avatarurl", commercialid, true);
        Assert.assertEquals(rc, 0);

        addFile(bean_member1, 2, "0", FileRelayUtil.createTestFileName());

        //add member after add files.
        Assert.assertEquals(ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(),
                        bean.getUserid(), commercialid, true).getMembercount(),
                2L);

        resultBean = ManagerstudioApi.getteaminfo(getManagerstudioSSLHost(), commercialid, true);
        Assert.assertEquals(resultBean.getStatus(), 0);

        ArrayList<TeamMember> listTeamMember = (ArrayList<TeamMember>) resultBean.getObject("member");
        Assert.assertNotNull(listTeamMember);

        Assert.assertEquals(listTeamMember.size(), 2);

        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(2), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "1", true);
        Assert.assertEquals(rc, 280);

        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(1), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), true);
        Assert.assertEquals(rc, 271);

        rc = ManagerstudioApi.alteruserquota(getManagerstudioSSLHost(), bean.getUserid(), "0",
                String.valueOf(1), "0",
                String.valueOf(uploadbandwidth),
                String.valueOf(downloadbandwidth), "1", true);
        Assert.assertEquals(rc, 281);
    }

    // every folder table entry must belong to one of the expected accounts and to the given folder
    private void checkFsEntry(ArrayList<Map> map, List<String> list, String folderId) {
        // Each row must name an account found in list and carry folderId as its entryid. The
        // account value is turned into text with String.valueOf, so a missing account becomes
        // "null" and fails the check. Completeness is not checked here; callers compare
        // rsList.size() with the expected count beside each call.
        for (Map mp : map) {
            Assert.assertTrue(list.contains(String.valueOf(mp.get("account"))));
            Assert.assertEquals(mp.get("entryid"), folderId);
        }
    }
}
