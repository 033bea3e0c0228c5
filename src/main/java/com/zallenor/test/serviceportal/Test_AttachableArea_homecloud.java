/*
 * Drives the service portal's attachable-area calls through ServicePortalApi and checks the
 * results. Each test registers fresh users, creates areas with initArea, and adds members with
 * addToArea, either accepting at once with "a" or leaving the invitation pending with null.
 * Outcomes are checked three ways: numeric status codes, markers in the redirect path returned
 * when an invitation is answered, and direct database reads of invitations, queued emails and
 * merchandise rows. Every test that uses the shared cookie and authorization fields sets both
 * before its first request, because other tests leave them changed. checkHeartBeatList checks an
 * area's exact member set.
 */
package com.zallenor.test.serviceportal;

import com.asus.ASUSVIPLabService;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.AttachableArea;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.ShareToUser;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FieldValueUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.Test_Attachable_base;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.daemon.MerchandiseProcessorUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.AttachableAreaUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.MerchandiseUtil;
import com.zallenor.test.util.db.UserMerchandiseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The test methods call initArea, addToArea, clearArea, checkAttachableArea,
 * checkHomeCloudMerchandises and the URL getters, which are not declared here and so come from
 * Test_Attachable_base. The HOME_CLOUD_* arrays, OK_Str and the date formatters come from that
 * superclass or from TestConstantCollection.
 */
@TestDescription(testname = "Merchandise")
@TestCaseType(name = "homecloud", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_AttachableArea_homecloud extends Test_Attachable_base
		implements TestConstantCollection {
	/**
	 * Serialization version id; nothing in the tests reads it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Sender name that every queued email of the checked type must carry; checkAttachableAreaEmail
	 * compares it exactly.
	 */
	private String inviteToAttachableAreaMailSender = "ASUS HomeCloud";
	/**
	 * Request cookie shared by the test methods. Some tests switch its sid to 45512536 to provoke
	 * a status of 5, so each test that uses it sets the sid again at its start.
	 */
	private EeeStorageCookie cookie = new EeeStorageCookie();
	/**
	 * Authorization header shared by the test methods. It stays null until a test builds one, and
	 * some tests swap in the other header value partway through, so each test rebuilds it before
	 * use.
	 */
	private Field authorization = null;

	/**
	 * Member limit, traced step by step. The member joins ten areas, and initAttachableArea for
	 * its own area then returns 270. After the member leaves one area (nine joined), creating its
	 * own area succeeds, giving nine joined plus one owned. An invitation accepted at that point
	 * comes back with st=270, so the owned area counts toward the same total. After the member
	 * leaves a second area (eight joined plus one owned), accepting succeeds.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_attachablearea_limit_10() throws Exception {
		// Number of separate owners, each with one area. The browse after the loop must return
		// exactly this many areas.
		int ownerNum = 10;

		// Sid 10014 and the first header value form the pair that the tests treat as valid; the
		// calls below expect status 0 with them.
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		List<String> attachableAreaIdList = new ArrayList<String>();

		// The same member is invited into every owner's area, so its membership count reaches
		// ownerNum.
		TestUserInfo memberUser = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		for (int i = 0; i < ownerNum; i++) {
			// A new owner is registered for each pass, so the ten areas all belong to different
			// owners.
			TestUserInfo ownersInfo = RegisterUtil
					.newRegisterImmediateASUSType(
							getServiceportalUrl(),
							ServicePortalApi.getRegisterBean(false, null, true,
									true));

			// Each area gets a fresh GUID and a random ten-character Chinese name, so areas never
			// collide by GUID or by name.
			String areaGUID = TestDataProvider.genSimpleId();
			String areaName = FileRelayUtil.createRandomChinese(10);

			// initArea returns a map, and only its attachableareaid entry is used. That id is
			// later passed to the leave calls.
			String attachableAreaId = initArea(ownersInfo.getUserid(),
					ownersInfo.getPassword(), areaGUID, areaName, null).get(
					"attachableareaid");

			// With the answer "a" the member joins at once. That is why the browse after the loop
			// sees all ten areas without separate accept calls.
			Assert.assertEquals(addToArea(ownersInfo, attachableAreaId,
					memberUser.getUserid(), "a"), 0);

			// Areas are kept in creation order, so the member can later leave the first and then
			// the second of them by index.
			attachableAreaIdList.add(attachableAreaId);
		}

		// A null area id asks for every area the member belongs to.
		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						memberUser.getUserid(), memberUser.getPassword(), null,
						false, cookie, authorization);
		Assert.assertEquals(resultList.getResultList().size(), ownerNum);

		// With ten memberships, the member's attempt to create an area of its own must return 270.
		Assert.assertEquals(
				ServicePortalApi.initAttachableArea(getServiceportalUrl(),
						memberUser.getUserid(), memberUser.getPassword(),
						TestDataProvider.genSimpleId(), FileRelayUtil.createRandomChinese(10),
						getDeviceManagerHost(), null, false, cookie,
						authorization).getStatus(),
				270);

		// Leaving the first area brings the member down to nine memberships. The next create
		// depends on this.
		Assert.assertEquals(ServicePortalApi.leaveAttachableArea(
				getServiceportalUrl(), memberUser.getUserid(),
				memberUser.getPassword(), attachableAreaIdList.get(0), false,
				cookie, authorization), 0);

		// The same create call now returns 0. The member owns one area and belongs to nine, which
		// is the state the invitation below is tested against.
		Assert.assertEquals(
				ServicePortalApi.initAttachableArea(getServiceportalUrl(),
						memberUser.getUserid(), memberUser.getPassword(),
						TestDataProvider.genSimpleId(), FileRelayUtil.createRandomChinese(10),
						getDeviceManagerHost(), null, false, cookie,
						authorization).getStatus(), 0);

		// A third party, neither owner nor member, creates a fresh area to invite the member into.
		TestUserInfo someoneInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String someoneAttachableAreaId = initArea(someoneInfo.getUserid(),
				someoneInfo.getPassword(), TestDataProvider.genSimpleId(), FileRelayUtil.createRandomChinese(10),
				null).get("attachableareaid");

		// The invitation is sent directly by the new owner with both flags false. The row must
		// then be in state "2", and the accept call uses its txid.
		Assert.assertEquals(ServicePortalApi.inviteToAttachableArea(
				getServiceportalUrl(), someoneInfo.getUserid(),
				someoneInfo.getPassword(), someoneAttachableAreaId,
				memberUser.getUserid(), false, false, cookie, authorization), 0);
		// The invitation row is read straight from the database by area id and invitee user id.
		// The map carries at least state and txid.
		HashMap<String, String> invitationMap = AttachableAreaUtil
				.find_AttachableAreaInvitation_inviteeUserId(
						someoneAttachableAreaId, memberUser.getUserid());

		Assert.assertEquals(invitationMap.get("state"), "2");

		// The accept is answered through the returned path. st=270 must appear after the first
		// character, as in a query string, because the owned area plus nine memberships already
		// count as ten.
		Assert.assertTrue(ServicePortalApi.acceptAttachableAreaInvitation(
				getServiceportalUrl(), invitationMap.get("txid"), "a", false)
				.indexOf("st=270") > 0);

		// Leaving the second area frees one place: eight memberships plus the owned area.
		Assert.assertEquals(ServicePortalApi.leaveAttachableArea(
				getServiceportalUrl(), memberUser.getUserid(),
				memberUser.getPassword(), attachableAreaIdList.get(1), false,
				cookie, authorization), 0);

		// The member is invited again, and the invitation row is looked up afresh so the txid used
		// is the current one.
		Assert.assertEquals(ServicePortalApi.inviteToAttachableArea(
				getServiceportalUrl(), someoneInfo.getUserid(),
				someoneInfo.getPassword(), someoneAttachableAreaId,
				memberUser.getUserid(), false, false, cookie, authorization), 0);
		invitationMap = AttachableAreaUtil
				.find_AttachableAreaInvitation_inviteeUserId(
						someoneAttachableAreaId, memberUser.getUserid());

		Assert.assertEquals(invitationMap.get("state"), "2");
		// With one place free, the same accept now returns st=0.
		Assert.assertTrue(ServicePortalApi.acceptAttachableAreaInvitation(
				getServiceportalUrl(), invitationMap.get("txid"), "a", false)
				.indexOf("st=0") > 0);
	}

	/**
	 * Licensed member count, traced in two rounds. The area's member count is set to 5 in the
	 * database and ten users are invited pending. Each invitation is accepted in turn. While the
	 * owner's listing shows fewer than 5 entries the accept must give st=0; at 5 or more it must
	 * give st=272. The joined members then leave, and a second round of ten new users shows the
	 * freed places can be used again.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_licence_member_count_limit() throws Exception {
		int memberNum = 10;
		// Limit written into the database row; the accept rule below compares the live listing
		// size against it.
		int licensedMemberCount = 5;
		// membersMap keeps every invitee's password. _membersMap starts as a copy and loses each
		// refused invitee, so afterwards it holds only those who joined and must leave.
		Map<String, String> membersMap = new HashMap<String, String>();
		Map<String, String> _membersMap = new HashMap<String, String>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);

		// The area is created with the trial provision. Its member count is overwritten right
		// after, so the limit tested is the 5 set here.
		String attachableAreaId = initArea(
				ownersInfo.getUserid(),
				ownersInfo.getPassword(),
				areaGUID,
				areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"))
				.get("attachableareaid");

		// The limit is written straight to the database, and this happens before any invitation is
		// accepted.
		AttachableAreaUtil.update_AttachableArea_MemberCount(attachableAreaId,
				String.valueOf(licensedMemberCount));

		// All ten invitations are sent before any is accepted, so the listing grows only through
		// the accept calls in the next loop.
		for (int i = 0; i < memberNum; i++) {
			TestUserInfo memberUser = RegisterUtil
					.newRegisterImmediateASUSType(
							getServiceportalUrl(),
							ServicePortalApi.getRegisterBean(false, null, true,
									true));

			// A null answer leaves each invitation pending, so no invitee counts as a member until
			// its accept call.
			Assert.assertEquals(
					addToArea(ownersInfo, attachableAreaId,
							memberUser.getUserid(), null), 0);
			membersMap.put(memberUser.getUserid(), memberUser.getPassword());
			System.out.println(i + ", " + memberUser.getUserid() + ", "
					+ membersMap.size());
			Thread.sleep(300);
		}

		// The copy is taken after all invitees are recorded, so removals from it never touch the
		// password lookup in membersMap.
		_membersMap.putAll(membersMap);

		// HashMap order is arbitrary, so which invitees get refused varies from run to run. The
		// check still holds because it compares against a count taken fresh before each accept.
		for (String userId : membersMap.keySet()) {
			// The listing is requested by areaGUID, not by attachable area id. It is read before
			// the accept, so it reflects only members who joined earlier.
			ResultBean listRs = ServicePortalApi.listAttachableAreaUser(
					getServiceportalUrl(), ownersInfo.getUserid(),
					ownersInfo.getPassword(), areaGUID, false, cookie,
					authorization);
			int memberSize = ((List<ShareToUser>) listRs
					.getObject("sharetouser")).size();

			// The txid of this invitee's pending invitation, read from the database, is what the
			// accept call needs.
			String tmpTxid = AttachableAreaUtil
					.find_AttachableAreaInvitation_inviteeUserId(
							attachableAreaId, userId).get("txid");
			String path = ServicePortalApi.acceptAttachableAreaInvitation(
					getServiceportalUrl(), tmpTxid, "a", false);

			// Worked case: with 4 entries listed the accept must give st=0. If that adds a fifth
			// entry, every later invitee sees 5 and must get st=272.
			if (memberSize >= licensedMemberCount) {
				System.out.println(((List<ShareToUser>) listRs
						.getObject("sharetouser")).size()
						+ ", "
						+ path);
				Assert.assertTrue(path.indexOf("st=272") >= 0);
				// Refused invitees are dropped, so the leave loop only addresses users who
				// actually joined.
				_membersMap.remove(userId);
			} else {
				System.out.println(((List<ShareToUser>) listRs
						.getObject("sharetouser")).size()
						+ ", "
						+ path);
				// Below the limit the path must contain st=0 somewhere; this check uses >= 0,
				// unlike the > 0 checks elsewhere.
				Assert.assertTrue(path.indexOf("st=0") >= 0);
			}
		}

		// With the area at its limit, inviting a new outside address is itself expected to return
		// 272.
		Assert.assertEquals(ServicePortalApi.inviteToAttachableArea(
				getServiceportalUrl(), ownersInfo.getUserid(),
				ownersInfo.getPassword(), attachableAreaId,
				"someone@example.com", false, false, cookie, authorization),
				272);

		// Each joined member leaves using its own password from membersMap, and every leave must
		// return 0.
		for (String userId : _membersMap.keySet()) {
			Assert.assertEquals(ServicePortalApi.leaveAttachableArea(
					getServiceportalUrl(), userId, membersMap.get(userId),
					attachableAreaId, false, cookie, authorization), 0);
		}

		// New maps for the second round. Fresh users are invited into the same area whose members
		// have just left.
		membersMap = new HashMap<String, String>();
		_membersMap = new HashMap<String, String>();

		// The second round repeats the invitation loop against the same area and the same licensed
		// count of 5.
		for (int i = 0; i < memberNum; i++) {
			TestUserInfo memberUser = RegisterUtil
					.newRegisterImmediateASUSType(
							getServiceportalUrl(),
							ServicePortalApi.getRegisterBean(false, null, true,
									true));

			Assert.assertEquals(
					addToArea(ownersInfo, attachableAreaId,
							memberUser.getUserid(), null), 0);
			membersMap.put(memberUser.getUserid(), memberUser.getPassword());
			System.out.println(i + ", " + memberUser.getUserid() + ", "
					+ membersMap.size());
			Thread.sleep(300);
		}

		// The same accept rule as the first round applies. Passing it shows that places freed by
		// leaving can be taken by new members.
		for (String userId : membersMap.keySet()) {
			ResultBean listRs = ServicePortalApi.listAttachableAreaUser(
					getServiceportalUrl(), ownersInfo.getUserid(),
					ownersInfo.getPassword(), areaGUID, false, cookie,
					authorization);
			int memberSize = ((List<ShareToUser>) listRs
					.getObject("sharetouser")).size();

			String tmpTxid = AttachableAreaUtil
					.find_AttachableAreaInvitation_inviteeUserId(
							attachableAreaId, userId).get("txid");
			String path = ServicePortalApi.acceptAttachableAreaInvitation(
					getServiceportalUrl(), tmpTxid, "a", false);

			if (memberSize >= licensedMemberCount) {
				System.out.println(((List<ShareToUser>) listRs
						.getObject("sharetouser")).size()
						+ ", "
						+ path);
				Assert.assertTrue(path.indexOf("st=272") >= 0);
				_membersMap.remove(userId);
			} else {
				System.out.println(((List<ShareToUser>) listRs
						.getObject("sharetouser")).size()
						+ ", "
						+ path);
				Assert.assertTrue(path.indexOf("st=0") >= 0);
			}
		}
	}

	/**
	 * One member shared by many owners. Five owners each create two areas and invite the same
	 * member, pending. After the member accepts all ten invitations, its browse must list them
	 * with matching details. A sixth user then creates a trial area and adds all five owners to
	 * it, and each owner must see its own two areas plus that one.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_same_member_in_mutiple_owner() throws Exception {

		// Five owners with two areas each give the ten areas the member must end up in.
		int ownerNum = 5;
		int initNum = 2;

		// Rebuilt for each area with only that area's owner, because the member's invitation is
		// still pending when the heartbeat is checked.
		Map<String, TestUserInfo> memberMap = null;
		TestUserInfo memberUser = null;
		ResultBeanList<AttachableArea> resultList = null;
		// Keyed by attachable area id. Holds the expected owner id, GUID and name of every area,
		// for comparison with browse results.
		Map<String, AttachableArea> inviteMap = new HashMap<String, AttachableArea>();
		// Each owner maps to the ids of its own areas, which later make up that owner's expected
		// browse set.
		Map<TestUserInfo, List<String>> ownersMap = new HashMap<TestUserInfo, List<String>>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		memberUser = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		for (int i = 0; i < ownerNum; i++) {
			TestUserInfo ownersInfo = RegisterUtil
					.newRegisterImmediateASUSType(
							getServiceportalUrl(),
							ServicePortalApi.getRegisterBean(false, null, true,
									true));

			// This map is keyed by the TestUserInfo object itself, and the same object is used for
			// every later lookup.
			ownersMap.put(ownersInfo, new ArrayList<String>());

			for (int j = 0; j < initNum; j++) {
				memberMap = new HashMap<String, TestUserInfo>();

				String areaGUID = TestDataProvider.genSimpleId();
				String areaName = FileRelayUtil.createRandomChinese(10);

				String attachableAreaId = initArea(ownersInfo.getUserid(),
						ownersInfo.getPassword(), areaGUID, areaName, null).get("attachableareaid");

				// A null answer leaves the member's invitation pending in each of the ten areas.
				Assert.assertEquals(addToArea(ownersInfo, attachableAreaId,
						memberUser.getUserid(), null), 0);

				memberMap.put(ownersInfo.getUserid(), ownersInfo);
				// The member is passed as a not-yet-confirmed invitee. The share list must hold
				// only the owner, and every notconfirmyetinvitee entry must be the member.
				checkHeartBeatList(memberMap,
						Arrays.asList(memberUser.getUserid()), ownersInfo,
						areaGUID);

				// The expected record for this area, built from the same owner id, GUID, name and
				// area id that initArea was given or returned.
				inviteMap.put(attachableAreaId, new AttachableArea(
						ownersInfo.getUserid(), areaGUID, areaName,
						attachableAreaId));

				ownersMap.get(ownersInfo).add(attachableAreaId);
			}
		}

		// Accepts all ten pending invitations. Each must give st=0, showing that one user can be
		// in areas of several owners at once.
		for (String attachableAreaId : inviteMap.keySet()) {
			String tmpTxid = AttachableAreaUtil
					.find_AttachableAreaInvitation_inviteeUserId(
							attachableAreaId, memberUser.getUserid()).get(
							"txid");
			String path = ServicePortalApi.acceptAttachableAreaInvitation(
					getServiceportalUrl(), tmpTxid, "a", false);
			Assert.assertTrue(path.indexOf("st=0") >= 0);
		}

		resultList = ServicePortalApi.browseAttachableArea(
				getServiceportalUrl(), memberUser.getUserid(),
				memberUser.getPassword(), null, false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		// 5 owners × 2 areas = 10 areas expected for the member.
		Assert.assertEquals(resultList.getResultList().size(), ownerNum
				* initNum);
		// Every browsed area must match its record in inviteMap.
		checkBrowseAttachableArea(resultList.getResultList(), inviteMap);

		TestUserInfo superInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String superAreaGUID = TestDataProvider.genSimpleId();
		String superAreaName = FileRelayUtil.createRandomChinese(10);

		// The sixth user's area uses the trial provision, unlike the owners' areas, which were
		// created without one.
		String superAttachableAreaId = initArea(superInfo.getUserid(),
				superInfo.getPassword(), superAreaGUID, superAreaName,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0")).get(
				"attachableareaid");
		AttachableArea superAttachableArea = new AttachableArea(
				superInfo.getUserid(), superAreaGUID, superAreaName,
				superAttachableAreaId);

		// Browsing with a specific area id returns just that one area for its owner.
		resultList = ServicePortalApi.browseAttachableArea(
				getServiceportalUrl(), superInfo.getUserid(),
				superInfo.getPassword(), superAttachableAreaId, false, cookie,
				authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 1);

		// The answer "a" makes each of the five owners a member of the sixth user's area straight
		// away, so no accept calls are needed.
		for (TestUserInfo userInfo : ownersMap.keySet()) {
			Assert.assertEquals(addToArea(superInfo, superAttachableAreaId,
					userInfo.getUserid(), "a"), 0);
		}

		for (TestUserInfo ownerUserInfo : ownersMap.keySet()) {
			resultList = ServicePortalApi.browseAttachableArea(
					getServiceportalUrl(), ownerUserInfo.getUserid(),
					ownerUserInfo.getPassword(), null, false, cookie,
					authorization);
			Assert.assertEquals(resultList.getStatus(), 0);
			// Each owner sees its initNum own areas plus the one it joined: 2 + 1 = 3.
			Assert.assertEquals(resultList.getResultList().size(), initNum + 1);
			// The expected set for this owner: its own two areas from inviteMap plus the sixth
			// user's area.
			Map<String, AttachableArea> tmpMap = new HashMap<String, AttachableArea>();
			for (String attachableAreaId : ownersMap.get(ownerUserInfo)) {
				tmpMap.put(attachableAreaId, inviteMap.get(attachableAreaId));
			}
			tmpMap.put(superAttachableAreaId, superAttachableArea);
			checkBrowseAttachableArea(resultList.getResultList(), tmpMap);

			// The sixth user's listing is requested by GUID. It must have ownerNum + 1 = 6
			// entries: the five owners and one more.
			ResultBean listRs = ServicePortalApi.listAttachableAreaUser(
					getServiceportalUrl(), superInfo.getUserid(),
					superInfo.getPassword(), superAreaGUID, false, cookie,
					authorization);
			Assert.assertEquals(listRs.getStatus(), 0);
			Assert.assertEquals(((List<ShareToUser>) listRs
					.getObject("sharetouser")).size(), ownerNum + 1);
		}
	}

	/**
	 * Authorizing members. Five users are added with "a" and each is authorized. The first four
	 * then reject the area, after which they hold no area and authorizing them again returns 261.
	 * The final heartbeat must list exactly the owner and the fifth member.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_authorizeAttachableAreaUser() throws Exception {
		List<String> removeList = new ArrayList<String>();
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		// Trial-provisioned area. Its owner must see it before any member is added.
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"))
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);
		// checkAttachableArea takes the user, the expected owner id and the expected area id; null
		// for both means the user should hold no area.
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		// Each pass registers, adds and authorizes one user, and checks that it now sees the
		// owner's area.
		for (int i = 0; i < 5; i++) {
			// Register 5 users, add each to the area and authorize them

			TestUserInfo bean = RegisterUtil.newRegisterImmediateASUSType(
					getServiceportalUrl(),
					ServicePortalApi.getRegisterBean(false, null, true, true));

			memberMap.put(bean.getUserid(), bean);

			Assert.assertEquals(
					addToArea(ownerInfo, attachableAreaId, bean.getUserid(), "a"),
					0);

			// Authorization is requested with the member's user id and the areaGUID only. The
			// member's password is not passed.
			Assert.assertEquals(ServicePortalApi.authorizeAttachableAreaUser(
					getServiceportalUrl(), bean.getUserid(), areaGUID, false,
					cookie, authorization), 0);

			checkAttachableArea(bean, ownerInfo.getUserid(), attachableAreaId);

			// The last member (i == 4) is kept out of removeList, so one authorized member remains
			// at the end.
			if (i < 4) {
				removeList.add(bean.getUserid());
			}
		}

		for (String removeUser : removeList) {
			TestUserInfo rejectBean = memberMap.get(removeUser);

			// A member who has already joined can still call reject. It returns 0 and the
			// membership is gone afterwards.
			Assert.assertEquals(ServicePortalApi.rejectAttachableAreaInvitation(
					getServiceportalUrl(), rejectBean.getUserid(),
					rejectBean.getPassword(), attachableAreaId, false, cookie,
					authorization), 0);
			checkAttachableArea(rejectBean, null, null);

			// Once the user has left, authorizing it for the same GUID returns 261 instead of 0.
			Assert.assertEquals(ServicePortalApi.authorizeAttachableAreaUser(
					getServiceportalUrl(), rejectBean.getUserid(), areaGUID,
					false, cookie, authorization),
					261);
			// Each rejecting user is removed, so memberMap ends with only the fifth member before
			// the owner is added.
			memberMap.remove(rejectBean.getUserid());
		}

		// The owner appears in the heartbeat share list too, so it must be in the expected set.
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);
	}

	/**
	 * Rejecting an invitation from different positions. The owner rejecting its own area gets 501.
	 * A user never invited gets 0. An accepted member gets 0 and leaves the area, and a second
	 * reject by that user also gets 0. The heartbeat must then show only the owner.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_rejectAttachableAreaInvitation() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		// The owner cannot reject its own area; 501 is expected.
		Assert.assertEquals(ServicePortalApi.rejectAttachableAreaInvitation(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId, false, cookie,
				authorization), 501);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		// A reject from a user who was never invited still returns 0.
		Assert.assertEquals(ServicePortalApi.rejectAttachableAreaInvitation(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), attachableAreaId, false, cookie,
				authorization), 0);

		// The member is added with "a", so the next reject applies to a real membership.
		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 0);

		Assert.assertEquals(ServicePortalApi.rejectAttachableAreaInvitation(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), attachableAreaId, false, cookie,
				authorization), 0);

		// Repeating the reject gives 0 again.
		Assert.assertEquals(ServicePortalApi.rejectAttachableAreaInvitation(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), attachableAreaId, false, cookie,
				authorization), 0);

		// Only the owner is expected, since the member has rejected.
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);
	}

	// An owner is invited into another owner's area
	@Test(description = "Release 201310-05", enabled = true)
	public void test_ownerInOtherAttachableArea() throws Exception {

		// Owner joining another area. The first owner creates and clears its own area, and a
		// second owner then adds the first with "a". The add must return 0, so owning an area does
		// not prevent joining another.
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		TestUserInfo tmpOwnerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String tmpAreaGUID = TestDataProvider.genSimpleId();
		String tmpAreaName = FileRelayUtil.createRandomChinese(10);
		String tmpAttachableAreaId = initArea(tmpOwnerInfo.getUserid(),
				tmpOwnerInfo.getPassword(), tmpAreaGUID, tmpAreaName, null)
				.get("attachableareaid");

		// The first argument is the inviting owner; the invitee here is an owner of another area.
		Assert.assertEquals(
				addToArea(tmpOwnerInfo, tmpAttachableAreaId,
						ownerInfo.getUserid(), "a"), 0);
	}

	/**
	 * addToArea error paths. An owner inviting itself gets 501. An unknown area id "99999" gets
	 * 260. A member adding itself to the area gets 2. Re-inviting a member who has already joined
	 * gets 501. Only the plain invitation returns 0, and the heartbeat finally lists owner and
	 * member.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_inviteToAttachableArea() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"))
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		// The owner adding its own user id to its own area returns 501.
		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, ownerInfo.getUserid(),
						"a"), 501);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		// An area id that no area uses gives 260, with the same owner and invitee as the
		// successful call below.
		Assert.assertEquals(addToArea(ownerInfo, "99999", memberInfo.getUserid(), "a"), 260);

		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 0);
		memberMap.put(memberInfo.getUserid(), memberInfo);

		// Here the member is the first argument, acting as inviter in an area it does not own, and
		// the call returns 2.
		Assert.assertEquals(
				addToArea(memberInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 2);

		// Adding the same member again after it has joined gives 501.
		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 501);

		// Both owner and member must be in the heartbeat share list.
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);
	}
	
	/**
	 * Pending invitation that the user accepts. The invitation row starts in state "2", and an
	 * email of type "96" with the expected sender is queued for the member's account. Accepting
	 * with "a" returns the synced-user redirect with st=0 and the txid. The row then moves to
	 * state "0", and owner and member both see the area.
	 */
	@Test(description = "Release 201312-02", enabled = true)
	public void test_inviteToAttachableArea_isSynced_accepted() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"))
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		// A null answer leaves the invitation pending, so the email and database state can be
		// checked before acceptance.
		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
				null), 0);

		// The invitation row is read straight from the database; its txid is what the accept call
		// and the redirect carry.
		HashMap<String, String> aa = AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid());
		Assert.assertEquals(aa.get("state"), "2");
		
		String txid = aa.get("txid");
		// Queued emails are looked up by account string here, whereas some tests query by receiver
		// user id.
		ArrayList<EmailQueue> emaillist = EmailQueueUtil.getEmailQueue_by_account(memberInfo.getAccountstr());
		// The email check fails both when no type "96" email exists and when such an email has a
		// different sender.
		Assert.assertTrue(checkAttachableAreaEmail(emaillist, "96"));
		
		String path = ServicePortalApi.acceptAttachableAreaInvitation(
				getServiceportalUrl(), txid, "a", false);
		// The whole redirect must match exactly, including the txid appended after tx=.
		Assert.assertEquals(path,
				"http://www.synced_user.com?st=0&tx="+txid);
		
		// After acceptance the same invitation row must read state "0".
		Assert.assertEquals(AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid()).get("state"), "0");
		
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);
		checkAttachableArea(memberInfo, ownerInfo.getUserid(), attachableAreaId);
		
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		memberMap.put(memberInfo.getUserid(), memberInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);
		
		// Inviting a member who has already accepted gives 501.
		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(), "a"), 501);
	}
	
	/**
	 * Same flow with the answer "d". The redirect is identical, st=0 and txid included, so it does
	 * not tell accept from decline. The invitation row goes to state "1" instead, and the member
	 * ends with no area.
	 */
	@Test(description = "Release 201312-02", enabled = true)
	public void test_inviteToAttachableArea_isSynced_rejected() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				null)
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		// Baseline: the new user holds no area before the invitation.
		checkAttachableArea(memberInfo, null, null);

		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
				null), 0);
		
		HashMap<String, String> aa = AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid());
		Assert.assertEquals(aa.get("state"), "2");
		
		String txid = aa.get("txid");
		ArrayList<EmailQueue> emaillist = EmailQueueUtil.getEmailQueue_by_account(memberInfo.getAccountstr());
		Assert.assertTrue(checkAttachableAreaEmail(emaillist, "96"));
		
		String path = ServicePortalApi.acceptAttachableAreaInvitation(
				getServiceportalUrl(), txid, "d", false);
		Assert.assertEquals(path,
				"http://www.synced_user.com?st=0&tx="+txid);
		
		// State "1" here, against "0" after an "a" answer, is what tells the decline apart.
		Assert.assertEquals(AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid()).get("state"), "1");
		
		checkAttachableArea(memberInfo, null, null);
		
		// Only the owner is expected, because the member declined.
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);
	}
	
	/**
	 * Disabled in TestNG. The member is registered with newRegisterImmediate, unlike the other
	 * invitation tests, and the redirect is checked piece by piece. After accepting, the member is
	 * still expected to hold no area.
	 */
	@Test(description = "Release 201312-02, is_sync_asusvip false", enabled = false)
	public void test_inviteToAttachableArea_notSyncAsusVIP() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				null)
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
				null), 0);
		
		HashMap<String, String> aa = AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid());
		Assert.assertEquals(aa.get("state"), "2");
		
		String txid = aa.get("txid");
		ArrayList<EmailQueue> emaillist = EmailQueueUtil.getEmailQueue_by_account(memberInfo.getAccountstr());
		Assert.assertTrue(checkAttachableAreaEmail(emaillist, "96"));
		
		String path = ServicePortalApi.acceptAttachableAreaInvitation(
				getServiceportalUrl(), txid, "a", false);
		// Host, status marker and txid are checked separately, so extra query parameters or a
		// different order would still pass.
		Assert.assertTrue(path.indexOf("http://www.synced_user.com") >= 0);
		Assert.assertTrue(path.indexOf("st=0") >= 0);
		Assert.assertTrue(path.indexOf("tx="+txid) >= 0);
		
		checkAttachableArea(memberInfo, null, null);
		
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);
		
	}
		
	/**
	 * Invitation to a renamed account. The member's user id is changed in the account tables by
	 * appending "CCC", and the old id is then invited. The invitation is still created in state
	 * "2", and an email of type "95" goes to the old id. Accepting returns a different redirect
	 * host with st=993, and the row stays "2".
	 */
	@Test(description = "Release 201406-01, is_sync_asusvip true", enabled = true)
	public void test_inviteToAttachableArea_notSyncAsusCloud() throws Exception {
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				null)
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		
		// Both account stores are renamed, while memberInfo keeps the old id; that old id is what
		// the invitation below is sent to.
		String newUserId = memberInfo.getUserid()+"CCC";
		AccountInfoUtil.changeAccountInfo_userid(null, memberInfo.getUserid(), newUserId);
		AccountInfoUtil.changeAccountInfo_userid_oneDB(memberInfo.getUserid(), newUserId);

		// Confirms that the member's email and hashed password still verify with the external lab
		// service after the rename; 0 is expected.
		ASUSVIPLabService service = new ASUSVIPLabService();
		int rc = service.verify_password(memberInfo.getEmail(),
				memberInfo.getHashpwd());
		Assert.assertEquals(rc, 0);

		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
				null), 0);
		
		HashMap<String, String> aa = AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid());
		Assert.assertEquals(aa.get("state"), "2");
		
		String txid = aa.get("txid");
		// Queued emails are read by the receiver user id the invitation was addressed to, the old
		// id, and must include one of type "95".
		ArrayList<EmailQueue> emaillist = EmailQueueUtil.getEmailQueue_by_Receiver(memberInfo.getUserid());
		Assert.assertTrue(checkAttachableAreaEmail(emaillist, "95"));
		
		String path = ServicePortalApi.acceptAttachableAreaInvitation(
				getServiceportalUrl(), txid, "a", false);
		Assert.assertTrue(path.indexOf("http://www.asusvip_user.com") >= 0);
		// The redirect carries st=993 instead of st=0, and the invitation state stays "2", as the
		// next assertion shows.
		Assert.assertTrue(path.indexOf("st=993") >= 0);
		Assert.assertTrue(path.indexOf("tx="+txid) >= 0);
		
		Assert.assertEquals(AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid()).get("state"), "2");
	}
	
	/**
	 * Invites a user id with a leading space. The invitation must be found under the trimmed id,
	 * and the email is addressed to that trimmed id. Acceptance then returns the exact synced-user
	 * redirect.
	 */
	@Test
	public void test_inviteToAttachableArea_trim_userId() throws Exception {
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				null)
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		// The space is added only to the local TestUserInfo; the registered account keeps its
		// plain id.
		memberInfo.setUserid(" "+memberInfo.getUserid());

		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
				null), 0);
		
		// The id is trimmed back before the database lookups, so the lookup only succeeds if the
		// invitation was stored trimmed.
		memberInfo.setUserid(memberInfo.getUserid().trim());
		
		HashMap<String, String> aa = AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(
				attachableAreaId, memberInfo.getUserid());
		Assert.assertEquals(aa.get("state"), "2");
		
		String txid = aa.get("txid");
		ArrayList<EmailQueue> emaillist = EmailQueueUtil.getEmailQueue_by_Receiver(memberInfo.getUserid());
		Assert.assertTrue(checkAttachableAreaEmail(emaillist, "96"));
		
		String path = ServicePortalApi.acceptAttachableAreaInvitation(
				getServiceportalUrl(), txid, "a", false);
		Assert.assertEquals(path,
				"http://www.synced_user.com?st=0&tx="+txid);
	}
	
	/**
	 * Inviting the bare word "qwertyuiop", which is not an address, returns 233.
	 */
	@Test(description = "Release 201312-02", enabled = true)
	public void test_inviteToAttachableArea_outsider_userId_illegal() throws Exception {
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				null)
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);
		
		String userMail = "qwertyuiop";
		Assert.assertEquals(ServicePortalApi.inviteToAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId,
				userMail, false,
				false, cookie, authorization), 233);
	}
	

	/**
	 * Leaving an area. Each bad cookie or header combination returns 5. An unknown area id and a
	 * second leave both return 501. The owner leaving its own area returns 225. The one real leave
	 * is sent to the SSL URL and returns 0.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_leaveAttachableArea() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 0);

		// The member must see the owner's area before the leave attempts start.
		checkAttachableArea(memberInfo, ownerInfo.getUserid(), attachableAreaId);

		// A second cookie and header pair with the other values. It checks that mismatched values
		// get the same 5 as missing ones.
		EeeStorageCookie _cookie = new EeeStorageCookie();
		_cookie.setSid(String.valueOf(45512536));
		Field _authorization = AuthHeader
				.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");
		// Four calls, each changing one thing: null cookie, other sid, null header, other header.
		// All expect 5, and the membership must still be intact for the SSL leave below to return
		// 0.
		int rs = ServicePortalApi.leaveAttachableArea(getServiceportalUrl(),
				memberInfo.getUserid(), memberInfo.getPassword(),
				attachableAreaId, false, null, authorization);
		Assert.assertEquals(rs, 5);
		rs = ServicePortalApi.leaveAttachableArea(getServiceportalUrl(),
				memberInfo.getUserid(), memberInfo.getPassword(),
				attachableAreaId, false, _cookie, authorization);
		Assert.assertEquals(rs, 5);

		rs = ServicePortalApi.leaveAttachableArea(getServiceportalUrl(),
				memberInfo.getUserid(), memberInfo.getPassword(),
				attachableAreaId, false, cookie, null);
		Assert.assertEquals(rs, 5);

		rs = ServicePortalApi.leaveAttachableArea(getServiceportalUrl(),
				memberInfo.getUserid(), memberInfo.getPassword(),
				attachableAreaId, false, cookie, _authorization);
		Assert.assertEquals(rs, 5);

		// "999999" stands for an area the member is not in; the answer is 501, not the 261 some
		// other calls give for unknown ids.
		rs = ServicePortalApi.leaveAttachableArea(getServiceportalUrl(),
				memberInfo.getUserid(), memberInfo.getPassword(), "999999",
				false, cookie, authorization);
		Assert.assertEquals(rs, 501);

		// The owner leaving its own area is refused with 225.
		rs = ServicePortalApi.leaveAttachableArea(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, false, cookie, authorization);
		Assert.assertEquals(rs, 225);

		// getSslserviceportalUrl is paired with the flag true, as in every SSL call in this class.
		// This is the call that actually removes the member.
		rs = ServicePortalApi.leaveAttachableArea(getSslserviceportalUrl(),
				memberInfo.getUserid(), memberInfo.getPassword(),
				attachableAreaId, true, cookie, authorization);

		Assert.assertEquals(rs, 0);

		// Leaving a second time gives the same 501 as an unknown area id.
		rs = ServicePortalApi.leaveAttachableArea(getServiceportalUrl(),
				memberInfo.getUserid(), memberInfo.getPassword(),
				attachableAreaId, false, cookie, authorization);
		Assert.assertEquals(rs, 501);
	}

	/**
	 * Removing members. Five members are added with "a"; the first is kept and the other four are
	 * deleted by the owner. Bad cookie or header combinations give 5, an unknown area id 261, a
	 * list holding the owner or a null list 225. The real SSL delete gives 0 and repeating it
	 * gives 249. The heartbeat then lists only the owner and the kept member.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_deleteAttachableAreaMember() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();
		List<String> deleteList = new ArrayList<String>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBeanList<AttachableArea> resultList = null;

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(
				ownerInfo.getUserid(),
				ownerInfo.getPassword(),
				areaGUID,
				areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"))
				.get("attachableareaid");
		clearArea(ownerInfo, areaGUID, attachableAreaId);

		// Each member joins at once with "a" and is checked to see the area before the next is
		// added.
		for (int i = 0; i < 5; i++) {
			TestUserInfo memberInfo = RegisterUtil
					.newRegisterImmediateASUSType(
							getServiceportalUrl(),
							ServicePortalApi.getRegisterBean(false, null, true,
									true));

			Assert.assertEquals(
					addToArea(ownerInfo, attachableAreaId,
							memberInfo.getUserid(), "a"), 0);

			// i == 0 is the member that stays; the rest are collected for deletion.
			if (i != 0) {
				deleteList.add(memberInfo.getUserid());
			} else {
				memberMap.put(memberInfo.getUserid(), memberInfo);
			}

			checkAttachableArea(memberInfo, ownerInfo.getUserid(),
					attachableAreaId);
			Thread.sleep(200l);
		}

		EeeStorageCookie _cookie = new EeeStorageCookie();
		_cookie.setSid(String.valueOf(45512536));
		Field _authorization = AuthHeader
				.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");

		// The same four cookie and header variations as in the leave test, each expecting 5 and
		// deleting nobody.
		int rs = ServicePortalApi.deleteAttachableAreaMember(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId, deleteList, false,
				null, authorization);
		Assert.assertEquals(rs, 5);

		rs = ServicePortalApi.deleteAttachableAreaMember(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, deleteList, false, _cookie, authorization);
		Assert.assertEquals(rs, 5);

		rs = ServicePortalApi.deleteAttachableAreaMember(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, deleteList, false, cookie, null);
		Assert.assertEquals(rs, 5);

		rs = ServicePortalApi.deleteAttachableAreaMember(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, deleteList, false, cookie, _authorization);
		Assert.assertEquals(rs, 5);

		// Here "999999" gives 261, unlike the 501 leave returns for the same id.
		rs = ServicePortalApi.deleteAttachableAreaMember(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(), "999999",
				deleteList, false, cookie, authorization);
		Assert.assertEquals(rs, 261);

		List<String> ownerList = new ArrayList<String>();
		ownerList.add(ownerInfo.getUserid());
		// A list holding the owner's own id, and a null list, both give 225.
		rs = ServicePortalApi.deleteAttachableAreaMember(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, ownerList, false, cookie, authorization);
		Assert.assertEquals(rs, 225);

		rs = ServicePortalApi.deleteAttachableAreaMember(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, null, false, cookie, authorization);
		Assert.assertEquals(rs, 225);

		// The real deletion of the four members goes through the SSL URL and must return 0.
		rs = ServicePortalApi.deleteAttachableAreaMember(
				getSslserviceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId, deleteList, true,
				cookie, authorization);
		Assert.assertEquals(rs, 0);

		// Deleting the same, already removed users again gives 249.
		rs = ServicePortalApi.deleteAttachableAreaMember(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, deleteList, false, cookie, authorization);
		Assert.assertEquals(rs, 249);

		// Only the owner and the first member remain in the heartbeat.
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);

	}

	/**
	 * Reset and re-create. An area with one member is reset: the member then holds no area, and
	 * the heartbeat on the old GUID returns 259. Initializing again with the same GUID and name
	 * succeeds with an attachable area id taken from the new response. The member is re-added
	 * there, and the heartbeat lists both.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_resetAttachableArea() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 0);

		checkAttachableArea(memberInfo, ownerInfo.getUserid(), attachableAreaId);

		int rs = ServicePortalApi.resetAttachableArea(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, false, cookie, authorization);
		Assert.assertEquals(rs, 0);

		// The reset has removed the membership, so the member no longer sees any area.
		checkAttachableArea(memberInfo, null, null);

		// After the reset the GUID answers the heartbeat with 259.
		ResultBean heartBeatList = ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, false, cookie, authorization);

		Assert.assertEquals(heartBeatList.getStatus(),
				259);

		ResultBean resultBean = ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName,
				getDeviceManagerHost(), null, false, cookie, authorization);

		Assert.assertEquals(resultBean.getStatus(), 0);

		// Later membership calls use the id from this response, not the one issued before the
		// reset.
		String newAttachableAreaId = (String) resultBean.get("attachableareaid");

		Assert.assertEquals(
				addToArea(ownerInfo, newAttachableAreaId,
						memberInfo.getUserid(), "a"), 0);

		checkAttachableArea(memberInfo, ownerInfo.getUserid(),
				newAttachableAreaId);

		memberMap.put(memberInfo.getUserid(), memberInfo);
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		// The heartbeat looks areas up by GUID, so the same areaGUID reaches the re-created area.
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);

	}

	/**
	 * Changing the area state. The state is set to "1" and back to "0", both returning 0, and the
	 * member must still see the area afterwards.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_setAttachableAreaState() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);

		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 0);

		int rs = ServicePortalApi.setAttachableAreaState(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId, "1", false, cookie,
				authorization);
		Assert.assertEquals(rs, 0);

		rs = ServicePortalApi.setAttachableAreaState(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, "0", false, cookie, authorization);
		Assert.assertEquals(rs, 0);

		checkAttachableArea(memberInfo, ownerInfo.getUserid(), attachableAreaId);
	}

	/**
	 * setAttachableAreaState error paths. An unknown area id gives 261 and the state value "10"
	 * gives 225. A wrong user id or password gives 2. The other sid or the other header gives 5.
	 * The shared cookie and header are changed here and left with the other header value.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_setAttachableAreaState_illegal() throws Exception {

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(), "a"), 0);

		checkAttachableArea(memberInfo, ownerInfo.getUserid(), attachableAreaId);

		// Appending "213" gives an id that belongs to no area.
		int rs = ServicePortalApi.setAttachableAreaState(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId + "213", "1", false, cookie, authorization);
		Assert.assertEquals(rs, 261);

		rs = ServicePortalApi.setAttachableAreaState(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, "10", false, cookie, authorization);
		Assert.assertEquals(rs, 225);

		// The invalid state "10" is still sent, but bad credentials now give 2 instead of the 225
		// a bad state alone gives.
		rs = ServicePortalApi.setAttachableAreaState(getServiceportalUrl(),
				ownerInfo.getUserid() + "haha", ownerInfo.getPassword(),
				attachableAreaId, "10", false, cookie, authorization);
		Assert.assertEquals(rs, 2);

		rs = ServicePortalApi.setAttachableAreaState(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword() + "haha",
				attachableAreaId, "10", false, cookie, authorization);
		Assert.assertEquals(rs, 2);

		// Only the sid changes; the header is rebuilt with the usual value, so the 5 comes from
		// the sid alone.
		cookie.setSid(String.valueOf(45512536));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		rs = ServicePortalApi.setAttachableAreaState(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, "10", false, cookie, authorization);
		Assert.assertEquals(rs, 5);

		// Sid back to 10014 with the other header value, so this 5 comes from the header alone.
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");

		rs = ServicePortalApi.setAttachableAreaState(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				attachableAreaId, "10", false, cookie, authorization);
		Assert.assertEquals(rs, 5);

	}

	/**
	 * Heartbeat with several members. The area is created with the preload provision and members
	 * a, b and c are added with "a". The heartbeat must list exactly them plus the owner, with
	 * matching languages.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_attachableAreaHeartbeat() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);

		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_PRELOAD[0], 0, "1.0")).get(
				"attachableareaid");

		TestUserInfo aBean = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, aBean.getUserid(), "a"), 0);
		memberMap.put(aBean.getUserid(), aBean);

		TestUserInfo bBean = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, bBean.getUserid(), "a"), 0);
		memberMap.put(bBean.getUserid(), bBean);

		TestUserInfo cBean = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, cBean.getUserid(), "a"), 0);
		memberMap.put(cBean.getUserid(), cBean);

		// The owner is in the expected set because the share list includes the owner too.
		memberMap.put(ownerInfo.getUserid(), ownerInfo);

		checkHeartBeatList(memberMap, ownerInfo, areaGUID);
	}

	/**
	 * Heartbeat error paths. A bad user id or password gives 2, an unknown or null GUID gives 259,
	 * and the other sid or other header gives 5. The SSL heartbeat is then checked inline with the
	 * same exact-set rule as checkHeartBeatList.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_attachableAreaHeartbeat_illegal() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);

		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0")).get(
				"attachableareaid");

		TestUserInfo aBean = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Assert.assertEquals(addToArea(ownerInfo, attachableAreaId, aBean.getUserid(), "a"), 0);
		memberMap.put(aBean.getUserid(), aBean);

		memberMap.put(ownerInfo.getUserid(), ownerInfo);

		Assert.assertEquals(ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid() + "ha",
				ownerInfo.getPassword(), areaGUID, false, cookie, authorization)
				.getStatus(), 2);

		Assert.assertEquals(ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword() + "ha", areaGUID, false, cookie, authorization)
				.getStatus(), 2);

		// An unknown GUID and a null GUID both give 259.
		Assert.assertEquals(ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID + "ha", false, cookie, authorization)
				.getStatus(), 259);

		Assert.assertEquals(ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), null,false, cookie, authorization)
				.getStatus(), 259);

		cookie.setSid(String.valueOf(45512536));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		Assert.assertEquals(ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, false, cookie,authorization)
				.getStatus(), 5);

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");

		Assert.assertEquals(ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, false, cookie, authorization)
				.getStatus(), 5);
		// Restores the usual sid and header before the successful SSL call.
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		ResultBean heartBeatList = ServicePortalApi.attachableAreaHeartbeat(
				getSslserviceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, true, cookie, authorization);
		// The SSL heartbeat with the usual cookie and header must report the area state as OK_Str.
		Assert.assertEquals(heartBeatList.get("attachableareastate"),
				OK_Str);

		// memberMap is used up here. Each listed user must be in it, have the same language and
		// carry an account and access code, and is then removed. The closing size check therefore
		// fails if an expected member is missing, and a user listed twice fails containsKey on its
		// second entry.
		for (ShareToUser shareToUser : (List<ShareToUser>) heartBeatList
				.getObject("sharetouser")) {
			Assert.assertTrue(memberMap.containsKey(shareToUser.getUserid()));
			Assert.assertEquals(
					memberMap.get(shareToUser.getUserid()).getLanguage(),
					shareToUser.getLanguage());
			Assert.assertNotNull(shareToUser.getAccount());
			Assert.assertNotNull(shareToUser.getAccesscode());
			memberMap.remove(shareToUser.getUserid());
		}

		Assert.assertEquals(memberMap.size(), 0);
	}

	/**
	 * initAttachableArea under many inputs. The other sid or header gives 5. An empty or wrong
	 * user id or password gives 2. A 500-character name, an empty device manager host or a
	 * 130-character host gives 225. The valid SSL call gives 0. Later calls rename the area, add
	 * areas, and hit 271 and 262.
	 */
	@Test(description = "Release 201310-05", enabled = true)
	public void test_attachableArea_status() throws Exception {
		String tmpAreaGUID = TestDataProvider.genSimpleId();
		String otherAreaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		// Only the sid is wrong here; the next pair keeps sid 10014 but swaps in the other header.
		cookie.setSid(String.valueOf(45512536));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
		
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID, areaName,
				getDeviceManagerHost(), null, false, cookie, authorization).getStatus(),
				5);

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");

		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID, areaName,
				getDeviceManagerHost(), null, false, cookie, authorization).getStatus(),
				5);

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		// An empty user id and an empty password get the same 2 as wrong values.
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), "", memberInfo.getPassword(),
				tmpAreaGUID, areaName, getDeviceManagerHost(), null, false, cookie, authorization)
				.getStatus(), 2);
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(), "", tmpAreaGUID,
				areaName, getDeviceManagerHost(), null, false, cookie, authorization).getStatus(),
				2);
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid() + "AA",
				memberInfo.getPassword(), tmpAreaGUID, areaName,
				getDeviceManagerHost(), null, false, cookie, authorization).getStatus(),
				2);
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword() + "AA", tmpAreaGUID, areaName,
				getDeviceManagerHost(), null, false, cookie, authorization).getStatus(),
				2);
		// The three oversized or empty inputs use the SSL URL with the flag true, as does the
		// successful create that follows.
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getSslserviceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID,
				FileRelayUtil.createRandomEnglish(500), getDeviceManagerHost(), null, true, cookie,
				authorization).getStatus(), 225);
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getSslserviceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID, areaName, "", null, true,
				cookie, authorization).getStatus(), 225);
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getSslserviceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID, areaName,
				FileRelayUtil.createRandomEnglish(130), null, true,
				cookie, authorization).getStatus(),
				225);

		ResultBean rs = ServicePortalApi.initAttachableArea(
				getSslserviceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID, areaName,
				getDeviceManagerHost(), null, true, cookie, authorization);
		Assert.assertEquals(rs.getStatus(), 0);

		// The merchandise processor runs once after the first area exists and before the rename
		// calls.
		MerchandiseProcessorUtil.runMerchandiseProcessor();

		// The owner changes the name of the existing attachable area
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID, areaName + "HAHA",
				getDeviceManagerHost(), null, false, cookie, authorization).getStatus(),
				0);

		// A fresh GUID paired with the name the first area now carries, areaName + "HAHA", is
		// accepted.
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), TestDataProvider.genSimpleId(),
				areaName + "HAHA", getDeviceManagerHost(), null, false, cookie, authorization)
				.getStatus(), 0);

		// A fresh GUID with the original name gets 271, unlike the previous step with the renamed
		// name.
		Assert.assertEquals(
				ServicePortalApi.initAttachableArea(
						getServiceportalUrl(),
						memberInfo.getUserid(),
						memberInfo.getPassword(),
						TestDataProvider.genSimpleId(),
						areaName,
						getDeviceManagerHost(),
						null, false, cookie, authorization).getStatus(),
				271);
		// A GUID derived from the first one, with yet another name, is accepted.
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID + "HAHA",
				areaName + "HAHAHA", getDeviceManagerHost(), null, false, cookie, authorization)
				.getStatus(), 0);

		// Other User and other Area
		Assert.assertEquals(
				ServicePortalApi.initAttachableArea(getServiceportalUrl(),
						otherInfo.getUserid(), otherInfo.getPassword(),
						tmpAreaGUID, areaName, getDeviceManagerHost(), null, false, cookie,
						authorization).getStatus(),
				262);

		// otherAreaGUID has not been used anywhere in this test, yet this second user still gets
		// 262.
		Assert.assertEquals(
				ServicePortalApi.initAttachableArea(getServiceportalUrl(),
						otherInfo.getUserid(), otherInfo.getPassword(),
						otherAreaGUID, areaName, getDeviceManagerHost(), null, false, cookie,
						authorization).getStatus(),
				262);

		Assert.assertEquals(ServicePortalApi.browseAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), null, false, cookie, authorization).getStatus(), 0);
		// This browse passes a GUID where other tests pass an attachable area id, and still
		// returns 0.
		Assert.assertEquals(ServicePortalApi.browseAttachableArea(
				getServiceportalUrl(), memberInfo.getUserid(),
				memberInfo.getPassword(), tmpAreaGUID, false, cookie, authorization).getStatus(),
				0);
	}

	/**
	 * Default licence. Without a provision the area gets the HOME_CLOUD_STD merchandise. The
	 * constant arrays are used by index: [0] merchandise code, [1] day count for the expiry, [2]
	 * licensed member count, [3] licensed capacity, [4] movable flag. The last three are compared
	 * with the browse result.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_without_provision() throws Exception {
		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		// This GUID is the user id, an underscore and a generated id.
		String areaGUID = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");

		// Expiry is today plus HOME_CLOUD_STD[1] days. The default Calendar is lenient, so an
		// overflowing day rolls into later months: on the 20th of a 30-day month, adding 30 gives
		// day 50, which becomes the 20th of the next month.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));

		String dateStr = DF_YYYYMM.format(c.getTime());
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		// Checks the merchandise against the standard code and the expected expiry string
		// formatted with DF_YYYYMM.
		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_STD[0], dateStr);

		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(),
						attachableAreaId, false, cookie, authorization);

		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 1);
		// The browse result must carry the standard licensed member count, capacity and movable
		// flag.
		Assert.assertEquals(resultList.getResultList().get(0)
				.getLicensedmembercount(),
				HOME_CLOUD_STD[2]);
		Assert.assertEquals(resultList.getResultList().get(0)
				.getLicensedcapacity(),
				HOME_CLOUD_STD[3]);
		Assert.assertEquals(resultList.getResultList().get(0)
				.getMovable(),
				HOME_CLOUD_STD[4]);
	}

	/**
	 * Preload licence. Same as the test without a provision, but for HOME_CLOUD_PRELOAD, and the
	 * browse reports an empty licensed capacity instead of index [3].
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_HOME_CLOUD_PRELOAD() throws Exception {
		Provision provision = null;

		cookie.setSid(String.valueOf(10014));
		authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName,
				provision = ProvisionFactory.getProvision(HOME_CLOUD_PRELOAD[0], 0, "1.0")).get(
				"attachableareaid");

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_PRELOAD[1]));

		String dateStr = DF_YYYYMM.format(c.getTime());
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(),
						attachableAreaId, false, cookie, authorization);

		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 1);
		// Member count and movable flag come from the preload array, while capacity must be the
		// empty string.
		Assert.assertEquals(resultList.getResultList().get(0)
				.getLicensedmembercount(),
				HOME_CLOUD_PRELOAD[2]);
		Assert.assertEquals(resultList.getResultList().get(0)
				.getLicensedcapacity(), "");
		Assert.assertEquals(resultList.getResultList().get(0)
				.getMovable(),
				HOME_CLOUD_PRELOAD[4]);
	}

	/**
	 * Changing an area's GUID with updateAttachableArea. This test uses a local cookie and header,
	 * so the shared fields stay untouched. A bad user id gives 2, an unknown old GUID 259,
	 * identical old and new GUIDs 262, and a 60-character new GUID 225. A 20-character new GUID
	 * succeeds, after which the heartbeat finds the area only under the new GUID.
	 */
	@Test
	public void test_updateAttachableArea() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo userInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = TestDataProvider.genSimpleId();
		initArea(
				userInfo.getUserid(),
				userInfo.getPassword(),
				areaGUID,
				FileRelayUtil.createRandomChinese(10),
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"));

		// Baseline: the area answers the heartbeat under its original GUID before any update.
		Assert.assertEquals(
				ServicePortalApi.attachableAreaHeartbeat(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(),
						areaGUID, false, cookie, authorization).getStatus(),
				0);

		Assert.assertEquals(
				ServicePortalApi.updateAttachableArea(getServiceportalUrl(),
						userInfo.getUserid() + "HAHA", userInfo.getPassword(),
						areaGUID, areaGUID + "123", false, cookie, authorization),
				2);
		Assert.assertEquals(
				ServicePortalApi.updateAttachableArea(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(), areaGUID
								+ "123", areaGUID + "456", false, cookie, authorization),
				259);
		// Renaming a GUID to itself is refused with 262.
		Assert.assertEquals(
				ServicePortalApi.updateAttachableArea(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(), areaGUID,
						areaGUID, false, cookie, authorization),
				262);
		// A 60-character GUID is rejected with 225, while the 20-character one below is accepted.
		Assert.assertEquals(
				ServicePortalApi.updateAttachableArea(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(), areaGUID,
						FileRelayUtil.createRandomEnglish(60), false, cookie, authorization),
				225);

		String newAreaGUID = FileRelayUtil.createRandomEnglish(20);
		Assert.assertEquals(
				ServicePortalApi.updateAttachableArea(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(), areaGUID,
						newAreaGUID, false, cookie, authorization), 0);

		// The old GUID now gives 259, the same as a GUID that was never used.
		Assert.assertEquals(
				ServicePortalApi.attachableAreaHeartbeat(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(),
						areaGUID, false, cookie, authorization).getStatus(),
				259);

		Assert.assertEquals(
				ServicePortalApi.attachableAreaHeartbeat(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(), newAreaGUID,
						false, cookie, authorization).getStatus(), 0);
	}

	/**
	 * Repeated init on one GUID. Initializing the same GUID again with the trial provision keeps
	 * the trial merchandise. After the processor runs, the merchandise row is updated and the area
	 * reset, yet one more init still yields the trial merchandise with the expiry computed before.
	 */
	@Test
	public void test_initAttachableArea_again() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo userInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String bean_areaGUID_device1 = userInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName_device1 = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId_device1 = initArea(userInfo.getUserid(),
				userInfo.getPassword(), bean_areaGUID_device1, areaName_device1,
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0")).get(
				"attachableareaid");
		// The account string used for the merchandise update is read from the service gateway's
		// account info for this user.
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				userInfo.getUserid(), null, null);
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(sg,
				userInfo.getUserid());

		checkAttachableArea(userInfo, userInfo.getUserid(),
				attachableAreaId_device1);

		// A second init with the same GUID, name and trial provision returns 0 instead of a
		// conflict.
		ResultBean resultBean = ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), userInfo.getUserid(),
				userInfo.getPassword(), bean_areaGUID_device1, areaName_device1,
				getDeviceManagerHost(),
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"), false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_TRIAL[1]));
		String dateStr = DF_YYYYMM.format(c.getTime());

		checkHomeCloudMerchandises(bean_areaGUID_device1,
				HOME_CLOUD_TRIAL[0], dateStr);

		MerchandiseProcessorUtil.runMerchandiseProcessor();

		// The merchandise row for this account and GUID is updated in the database before the
		// reset.
		MerchandiseUtil.updateHomeCloudMerchandise(info.getAccountstr(),
				bean_areaGUID_device1);

		Assert.assertEquals(
				ServicePortalApi.resetAttachableArea(getServiceportalUrl(),
						userInfo.getUserid(), userInfo.getPassword(),
						attachableAreaId_device1, false, cookie, authorization), 0);

		resultBean = ServicePortalApi.initAttachableArea(getServiceportalUrl(),
				userInfo.getUserid(), userInfo.getPassword(),
				bean_areaGUID_device1, areaName_device1, getDeviceManagerHost(),
				ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"), false, cookie,
				authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// dateStr is not recomputed, so the expiry must match the first computation.
		checkHomeCloudMerchandises(bean_areaGUID_device1,
				HOME_CLOUD_TRIAL[0], dateStr);
	}

	/**
	 * Unknown manufacturer. The provision names the preload merchandise but gives the manufacturer
	 * "HAHA", with generated machine id, uuid and mac. The area still gets the standard
	 * merchandise, with its expiry computed from HOME_CLOUD_STD[1].
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_with_not_existed_Manufacturer()
			throws Exception {
		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		// A different ProvisionFactory overload: manufacturer, merchandise code, machine id, uuid
		// and mac come before the 0 and "1.0" arguments used everywhere else.
		Provision provision = ProvisionFactory.getProvision("HAHA", HOME_CLOUD_PRELOAD[0],
				FieldValueUtil.machineid(), FieldValueUtil.uuid(),
				FieldValueUtil.mac(), 0, "1.0");

		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, provision).get(
				"attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		Calendar c = Calendar.getInstance();

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));

		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_STD[0], DF_YYYYMM.format(c.getTime()));
	}

	/**
	 * Unknown merchandise code. A provision with the code "HAHAHAHA" also leads to the
	 * HOME_CLOUD_STD merchandise.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_with_not_existed_provision()
			throws Exception {

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		Provision provision = ProvisionFactory.getProvision("HAHAHAHA", 0, "1.0");

		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, provision).get(
				"attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		Calendar c = Calendar.getInstance();
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));

		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_STD[0], DF_YYYYMM.format(c.getTime()));
	}

	/**
	 * SSO state "-1". Owner and member are registered with newRegisterImmediate and their SSO
	 * state is set to "-1" directly in the database. Area creation still gets the standard
	 * merchandise, and the member can be added with "a". After the member leaves over SSL, the
	 * heartbeat lists only the owner.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_AsusSSOState_negative() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		// The state is changed before initArea, so the area is created while the owner has the
		// altered state.
		AccountInfoUtil
				.changeAccountInfo_asusSSOState_oneDB_by_account(ownerInfo
						.getAccountstr(), "-1");

		String areaGUID = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		Provision provision = ProvisionFactory.getProvision("HAHAHAHA", 0, "1.0");

		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, provision).get(
				"attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		Calendar c = Calendar.getInstance();
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));

		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_STD[0], DF_YYYYMM.format(c.getTime()));

		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(),
						attachableAreaId, false, cookie, authorization);

		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 1);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		// The member gets the same altered state before it is invited.
		AccountInfoUtil
				.changeAccountInfo_asusSSOState_oneDB_by_account(memberInfo
						.getAccountstr(), "-1");

		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 0);

		memberMap.put(memberInfo.getUserid(), memberInfo);

		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);

		Assert
				.assertEquals(ServicePortalApi.leaveAttachableArea(
						getSslserviceportalUrl(), memberInfo.getUserid(),
						memberInfo.getPassword(), attachableAreaId, true,
						cookie, authorization), 0);

		// The member is removed locally, so the second heartbeat expects the owner alone.
		memberMap.remove(memberInfo.getUserid());

		checkHeartBeatList(memberMap, ownerInfo, areaGUID);

	}

	/**
	 * SSO state null. Same as the "-1" test, but only the member's SSO state is changed, and to
	 * null; the owner keeps the state it got at registration. The merchandise is not checked here.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_AsusSSOState_null() throws Exception {
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		Provision provision = ProvisionFactory.getProvision("HAHAHAHA", 0, "1.0");

		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, provision).get(
				"attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		Calendar c = Calendar.getInstance();
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));

		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(),
						attachableAreaId, false, cookie, authorization);

		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 1);

		TestUserInfo memberInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		AccountInfoUtil
				.changeAccountInfo_asusSSOState_oneDB_by_account(memberInfo
						.getAccountstr(), null);

		Assert.assertEquals(
				addToArea(ownerInfo, attachableAreaId, memberInfo.getUserid(),
						"a"), 0);

		memberMap.put(memberInfo.getUserid(), memberInfo);

		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);

		Assert
				.assertEquals(ServicePortalApi.leaveAttachableArea(
						getSslserviceportalUrl(), memberInfo.getUserid(),
						memberInfo.getPassword(), attachableAreaId, true,
						cookie, authorization), 0);

		memberMap.remove(memberInfo.getUserid());

		checkHeartBeatList(memberMap, ownerInfo, areaGUID);

	}

	/**
	 * Merchandise follows the GUID. One owner creates three areas in turn (preload, trial, none)
	 * and resets each before the next; the third is then upgraded to premium. Each GUID is then
	 * re-initialized with no provision and must bring back the merchandise it had: preload, trial
	 * and premium. The owner's merchandise therefore stays with each GUID across resets.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_get_merchandise_on_different_device()
			throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String bean_areaGUID_device1 = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName_device1 = FileRelayUtil.createRandomChinese(10);
		String attachableAreaId_device1 = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), bean_areaGUID_device1, areaName_device1,
				ProvisionFactory.getProvision(HOME_CLOUD_PRELOAD[0], 0, "1.0")).get(
				"attachableareaid");

		checkAttachableArea(ownerInfo, ownerInfo.getUserid(),
				attachableAreaId_device1);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PRELOAD[1]));
		String dateStr = DF_YYYYMM.format(c.getTime());

		checkHomeCloudMerchandises(bean_areaGUID_device1,
				HOME_CLOUD_PRELOAD[0], dateStr);

		// The first area is reset before the second GUID is used, so at most one area of this
		// owner exists at a time.
		Assert.assertEquals(ServicePortalApi.resetAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId_device1, false, cookie, authorization), 0);

		String bean_areaGUID_device2 = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName_device2 = FileRelayUtil.createRandomChinese(10);
		// The second GUID is created with the trial provision through a direct call, so its area
		// id comes from the response.
		ResultBean resultBean = ServicePortalApi
				.initAttachableArea(
						getServiceportalUrl(),
						ownerInfo.getUserid(),
						ownerInfo.getPassword(),
						bean_areaGUID_device2,
						areaName_device2,
						getDeviceManagerHost(),
						ProvisionFactory.getProvision(HOME_CLOUD_TRIAL[0], 0, "1.0"),
						false, cookie, authorization);

		Assert.assertEquals(resultBean.getStatus(), 0);

		String attachableAreaId_device2 = (String) resultBean
				.get("attachableareaid");

		checkAttachableArea(ownerInfo, ownerInfo.getUserid(),
				attachableAreaId_device2);
		
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_TRIAL[1]));
		dateStr = DF_YYYYMM.format(c.getTime());
		checkHomeCloudMerchandises(bean_areaGUID_device2,
				HOME_CLOUD_TRIAL[0], dateStr);

		Assert.assertEquals(ServicePortalApi.resetAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId_device2, false, cookie, authorization), 0);

		// The third GUID has no provision and so starts with the standard merchandise.
		String areaGUID_device3 = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName_device3 = FileRelayUtil.createRandomChinese(10);
		resultBean = ServicePortalApi.initAttachableArea(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(), areaGUID_device3,
				areaName_device3, getDeviceManagerHost(), null, false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);

		String attachableAreaId_device3 = (String) resultBean
				.get("attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(),
				attachableAreaId_device3);

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));
		checkHomeCloudMerchandises(areaGUID_device3,
				HOME_CLOUD_STD[0], DF_YYYYMM.format(c
						.getTime()));

		// Applies the premium merchandise to the owner. updateHomeCloudMerchandise is then called
		// with the third GUID before the processor runs.
		Assert.assertEquals(ServicePortalApi.applymerchandise(
				getServiceportalUrl(), new MerchandiseBean(ownerInfo
						.getUserid(),
						HOME_CLOUD_PREMIUM[0], null, null), cookie, null, false, false, authorization), 0);

		MerchandiseUtil.updateHomeCloudMerchandise(ownerInfo.getAccountstr(),
				areaGUID_device3);
		MerchandiseProcessorUtil.runMerchandiseProcessor();
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(),
				attachableAreaId_device3);
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PREMIUM[1]));
		checkHomeCloudMerchandises(areaGUID_device3,
				HOME_CLOUD_PREMIUM[0], DF_YYYYMM
						.format(c.getTime()));
		Assert.assertEquals(ServicePortalApi.resetAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId_device3, false, cookie, authorization), 0);

		// No provision this time; the preload merchandise must still be found under the first
		// GUID.
		resultBean = ServicePortalApi.initAttachableArea(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				bean_areaGUID_device1, areaName_device1, getDeviceManagerHost(),
				null, false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);
		MerchandiseProcessorUtil.runMerchandiseProcessor();
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(),
				resultBean.get("attachableareaid"));
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PRELOAD[1]));
		checkHomeCloudMerchandises(bean_areaGUID_device1,
				HOME_CLOUD_PRELOAD[0], DF_YYYYMM
						.format(c.getTime()));

		Assert.assertEquals(ServicePortalApi.resetAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), (String) resultBean.get("attachableareaid"), false, cookie, authorization), 0);

		// The second GUID re-initialized without a provision must again show the trial
		// merchandise.
		resultBean = ServicePortalApi.initAttachableArea(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(),
				bean_areaGUID_device2, areaName_device2, getDeviceManagerHost(),
				null, false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);
		MerchandiseProcessorUtil.runMerchandiseProcessor();
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(),
				resultBean.get("attachableareaid"));
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_TRIAL[1]));
		checkHomeCloudMerchandises(bean_areaGUID_device2,
				HOME_CLOUD_TRIAL[0], DF_YYYYMM
						.format(c.getTime()));

		Assert.assertEquals(ServicePortalApi.resetAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), (String) resultBean.get("attachableareaid"), false, cookie, authorization), 0);

		// Check device3
		resultBean = ServicePortalApi.initAttachableArea(getServiceportalUrl(),
				ownerInfo.getUserid(), ownerInfo.getPassword(), areaGUID_device3,
				areaName_device3, getDeviceManagerHost(), null, false, cookie, authorization);
		Assert.assertEquals(resultBean.getStatus(), 0);
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(),
				(String) resultBean.get("attachableareaid"));
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PREMIUM[1]));
		// The third GUID must show premium, not standard, even though it was created without a
		// provision.
		checkHomeCloudMerchandises(areaGUID_device3, HOME_CLOUD_PREMIUM[0],
				DF_YYYYMM.format(c.getTime()));

	}

	/**
	 * One account, two GUIDs. A is created with the preload provision and B with none, which gives
	 * the standard merchandise. Resetting A drops the browse count from 2 to 1. Re-initializing A
	 * with the same preload provision object brings the count back to 2, and both merchandises
	 * stay as they were.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_account_already_init_with_other_device_pass()
			throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		Provision perloadProvision = ProvisionFactory.getProvision(HOME_CLOUD_PRELOAD[0], 0, "1.0");
		TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID_A = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String attachableAreaId_A;

		// A's initial area with the preload provision; this same provision object is used again
		// for A's re-init later.
		attachableAreaId_A = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID_A,
				FileRelayUtil.createRandomChinese(10), perloadProvision).get("attachableareaid");

		// Device A creates the area with a preload merchandise

		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(), null,
						false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 1);

		// The processor runs after each change of the area set and before the merchandise checks.
		MerchandiseProcessorUtil.runMerchandiseProcessor();

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PRELOAD[1]));

		checkHomeCloudMerchandises(areaGUID_A,
				HOME_CLOUD_PRELOAD[0], DF_YYYYMM
						.format(c.getTime()));

		// Device B creates a second area with a standard merchandise
		String areaGUID_B = ownerInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();

		initArea(ownerInfo.getUserid(), ownerInfo.getPassword(), areaGUID_B,
				FileRelayUtil.createRandomChinese(10), null).get(
				"attachableareaid");

		resultList = ServicePortalApi.browseAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), null, false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		// Areas from both GUIDs now appear under the one account.
		Assert.assertEquals(resultList.getResultList().size(), 2);

		MerchandiseProcessorUtil.runMerchandiseProcessor();

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));
		checkHomeCloudMerchandises(areaGUID_B, HOME_CLOUD_STD[0],
				DF_YYYYMM.format(c.getTime()));

		// Device A resets area A
		Assert.assertEquals(ServicePortalApi.resetAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), attachableAreaId_A, false, cookie, authorization), 0);

		resultList = ServicePortalApi.browseAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), null, false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		// Only B remains after A's reset.
		Assert.assertEquals(resultList.getResultList().size(), 1);

		// Device A inits again with the old areaGUID and the preload provision
		Assert.assertEquals(
				ServicePortalApi.initAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(),
						areaGUID_A, FileRelayUtil.createRandomChinese(10), getDeviceManagerHost(),
						perloadProvision, false, cookie, authorization).getStatus(), 0);

		resultList = ServicePortalApi.browseAttachableArea(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), null, false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 2);

		MerchandiseProcessorUtil.runMerchandiseProcessor();

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));
		// B's standard merchandise is unaffected by A's reset and re-init.
		checkHomeCloudMerchandises(areaGUID_B, HOME_CLOUD_STD[0],
				DF_YYYYMM.format(c.getTime()));

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PRELOAD[1]));
		checkHomeCloudMerchandises(areaGUID_A,
				HOME_CLOUD_PRELOAD[0], DF_YYYYMM.format(c
						.getTime()));

	}

	/**
	 * GUID held by another account. User B trying to init user A's GUID gets 262. After A resets
	 * its area, B creates an area under its own GUID and gets the standard merchandise.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_device_already_init_with_other_account()
			throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		TestUserInfo aInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));

		String areaGUID_A = aInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);

		TestUserInfo bInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		String areaGUID_B = bInfo.getUserid() + "_"
				+ TestDataProvider.genSimpleId();

		String attachableAreaId_A = initArea(aInfo.getUserid(),
				aInfo.getPassword(), areaGUID_A, areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_PRELOAD[0], 0, "1.0")).get("attachableareaid");
		checkAttachableArea(aInfo, aInfo.getUserid(), attachableAreaId_A);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PRELOAD[1]));

		checkHomeCloudMerchandises(areaGUID_A,
				HOME_CLOUD_PRELOAD[0], DF_YYYYMM.format(c
						.getTime()));

		// B uses A's GUID while A's area still exists, and gets 262, the status seen elsewhere
		// when another user reuses a GUID.
		Assert.assertEquals(ServicePortalApi.initAttachableArea(
				getServiceportalUrl(), bInfo.getUserid(), bInfo.getPassword(),
				areaGUID_A, areaName, getDeviceManagerHost(), null, false, cookie,
				authorization).getStatus(),
				262);

		Assert.assertEquals(ServicePortalApi.resetAttachableArea(
				getServiceportalUrl(), aInfo.getUserid(), aInfo.getPassword(),
				attachableAreaId_A, false, cookie, authorization),
				0);

		String attachableAreaId_B = initArea(bInfo.getUserid(),
				bInfo.getPassword(), areaGUID_B, areaName, null).get(
				"attachableareaid");
		checkAttachableArea(bInfo, bInfo.getUserid(), attachableAreaId_B);
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));

		checkHomeCloudMerchandises(areaGUID_B, HOME_CLOUD_STD[0],
				DF_YYYYMM.format(c.getTime()));
	}

	/**
	 * Expired merchandise. The owner's only merchandise row has its end date moved 100 days back
	 * in the database. Browse and heartbeat then report state "2", while still returning status 0.
	 * Applying premium and running the processor must restore a premium merchandise and a
	 * heartbeat state of OK_Str.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_merchandise_expired() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();
		TestUserInfo ownerInfo;
		ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_PRELOAD[0], 0, "1.0")).get("attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PRELOAD[1]));

		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_PRELOAD[0], DF_YYYYMM.format(c
						.getTime()));
		memberMap.put(ownerInfo.getUserid(), ownerInfo);

		c = Calendar.getInstance();
		// A negative day is lenient too: on the 10th, day-of-month -90 rolls back about three
		// months.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 100);
		String dateStr = SDF_YYYYMMDD.format(c.getTime());

		List<Map> oneList = UserMerchandiseUtil
				.getUserMerchandise_oneDB(ownerInfo.getAccountstr());

		// Exactly one row is asserted, so get(0) is the preload merchandise being expired.
		Assert.assertEquals(oneList.size(), 1);

		// The end time is written in SDF_YYYYMMDD form using the row's TxId.
		UserMerchandiseUtil.updateMerchandiseEndTime_oneDB(dateStr, oneList
				.get(0).get("TxId").toString());

		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(), null,
						false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		// With the merchandise expired the area state reads "2", not the OK state.
		Assert.assertEquals(resultList.getResultList().get(0).getState(), String.valueOf(2));

		ResultBean heartBeatList = ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, false, cookie, authorization);
		Assert.assertEquals(heartBeatList.getStatus(), 0);
		Assert.assertEquals(heartBeatList
				.get("attachableareastate"), String
				.valueOf(2));

		Assert.assertEquals(ServicePortalApi.applymerchandise(
				getServiceportalUrl(), new MerchandiseBean(ownerInfo
						.getUserid(),
						HOME_CLOUD_PREMIUM[0], null, null), cookie, null, false, false, authorization), 0);
		
		MerchandiseProcessorUtil.runMerchandiseProcessor();
		
		// As in the device test, the area's merchandise is updated in the database after premium
		// is applied.
		MerchandiseUtil.updateHomeCloudMerchandise(ownerInfo.getAccountstr(),
				areaGUID);

		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PREMIUM[1]));

		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_PREMIUM[0], DF_YYYYMM.format(c
						.getTime()));

		// The heartbeat helper requires the state OK_Str, so this also confirms the premium
		// upgrade restored the area.
		checkHeartBeatList(memberMap, ownerInfo, areaGUID);

	}

	/**
	 * Repeated upgrades on a preload area, five rounds. Each round adds a member, moves the first
	 * merchandise row's end date 1000 days back, and confirms the browse still shows the preload
	 * licence values with state "2". It then applies premium and checks that every member still
	 * sees the area and the heartbeat lists all of them.
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_upgrate_merchandise_repeat()
			throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();
		TestUserInfo ownerInfo;
		ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName,
				ProvisionFactory.getProvision(HOME_CLOUD_PRELOAD[0], 0, "1.0")).get("attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);
		// The owner is expected in every heartbeat, and each round adds one member.
		memberMap.put(ownerInfo.getUserid(), ownerInfo);
		// The preload area starts with the preload licence values
		ResultBeanList<AttachableArea> resultList = ServicePortalApi
				.browseAttachableArea(getServiceportalUrl(),
						ownerInfo.getUserid(), ownerInfo.getPassword(),
						attachableAreaId, false, cookie, authorization);
		Assert.assertEquals(resultList.getStatus(), 0);
		Assert.assertEquals(resultList.getResultList().size(), 1);
		Assert.assertEquals(resultList.getResultList().get(0)
				.getLicensedmembercount(),
				HOME_CLOUD_PRELOAD[2]);
		Assert.assertEquals(resultList.getResultList().get(0)
				.getLicensedcapacity(),"");
		Assert.assertEquals(resultList.getResultList().get(0).getMovable(),
				HOME_CLOUD_PRELOAD[4]);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.valueOf(HOME_CLOUD_PRELOAD[1]));

		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_PRELOAD[0], DF_YYYYMM.format(c
						.getTime()));

		c = Calendar.getInstance();
		// 1000 days back makes sure the end date is far in the past.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1000);
		String dateStr = SDF_YYYYMMDD.format(c.getTime());

		for (int i = 0; i < 5; i++) {
			TestUserInfo memberBean = RegisterUtil
					.newRegisterImmediateASUSType(
							getServiceportalUrl(),
							ServicePortalApi.getRegisterBean(false, null, true,
									true));
			Assert.assertEquals(
					addToArea(ownerInfo, attachableAreaId,
							memberBean.getUserid(), "a"), 0);
			memberMap.put(memberBean.getUserid(), memberBean);

			List<Map> oneList = UserMerchandiseUtil
					.getUserMerchandise_oneDB(ownerInfo.getAccountstr());

			// The row count grows by one per round: 1 in round 0, then one more for each premium
			// applied, e.g. 3 in round 2.
			Assert.assertEquals(oneList.size(), i + 1);

			// Only the first row the lookup returns is expired each round.
			UserMerchandiseUtil
					.updateMerchandiseEndTime_oneDB(
							dateStr,
							oneList.get(0).get(
									"TxId").toString());

			resultList = ServicePortalApi.browseAttachableArea(
					getServiceportalUrl(), ownerInfo.getUserid(),
					ownerInfo.getPassword(), attachableAreaId, false, cookie, authorization);
			Assert.assertEquals(resultList.getStatus(), 0);
			Assert.assertEquals(resultList.getResultList().size(), 1);
			// Licence values stay at the preload ones even after the expiry is moved.
			Assert.assertEquals(resultList.getResultList().get(0)
					.getLicensedmembercount(),
					HOME_CLOUD_PRELOAD[2]);
			Assert.assertEquals(resultList.getResultList().get(0)
					.getLicensedcapacity(),"");
			Assert.assertEquals(resultList.getResultList().get(0)
					.getMovable(), HOME_CLOUD_PRELOAD[4]);

			resultList = ServicePortalApi.browseAttachableArea(
					getServiceportalUrl(), ownerInfo.getUserid(),
					ownerInfo.getPassword(), null, false, cookie, authorization);
			Assert.assertEquals(resultList.getStatus(), 0);
			// Browsing all of the owner's areas, the first entry must report state "2".
			Assert.assertEquals(((AttachableArea) resultList.getResultList()
					.get(0)).getState(), String.valueOf(2));

			ResultBean heartBeatList = ServicePortalApi
					.attachableAreaHeartbeat(getServiceportalUrl(),
							ownerInfo.getUserid(), ownerInfo.getPassword(),
							areaGUID, false, cookie, authorization);
			Assert.assertEquals(heartBeatList.getStatus(), 0);
			Assert.assertEquals(heartBeatList
					.get("attachableareastate"), String
					.valueOf(2));

			Assert.assertEquals(ServicePortalApi.applymerchandise(
					getServiceportalUrl(), new MerchandiseBean(ownerInfo
							.getUserid(),
							HOME_CLOUD_PREMIUM[0], null, null),cookie, null, false, false, authorization), 0);

			MerchandiseUtil.updateHomeCloudMerchandise(ownerInfo
					.getAccountstr(), areaGUID);
			
			MerchandiseProcessorUtil.runMerchandiseProcessor();
			// Each member and the owner must still see the area after the upgrade.
			List<TestUserInfo> tmpList = new ArrayList<TestUserInfo>(memberMap
					.values());
			for (TestUserInfo tmpBean : tmpList) {
				checkAttachableArea(tmpBean, ownerInfo.getUserid(),
						attachableAreaId);
			}
			resultList = ServicePortalApi.browseAttachableArea(
					getServiceportalUrl(), ownerInfo.getUserid(),
					ownerInfo.getPassword(), attachableAreaId, false, cookie, authorization);
			Assert.assertEquals(resultList.getStatus(), 0);
			List<AttachableArea> aa = resultList.getResultList();

			Assert.assertEquals(aa.size(), 1);
			// The single browsed area must still belong to the owner.
			Assert.assertEquals(aa.get(0).getOwneruserid(), ownerInfo
					.getUserid());
			Assert.assertEquals(aa.get(0).getOwneruserid(), ownerInfo
					.getUserid());
			// The heartbeat must list the owner and every member added so far.
			checkHeartBeatList(memberMap, ownerInfo, areaGUID);
		}
	}

	/**
	 * Repeated premium on a standard area. It starts with no provision; each round applies
	 * premium, updates the area's merchandise, runs the processor and adds one member with "a".
	 */
	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableArea_downgrate_to_free_repeat()
			throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		String areaGUID = TestDataProvider.genSimpleId();
		String areaName = FileRelayUtil.createRandomChinese(10);
		Map<String, TestUserInfo> memberMap = new HashMap<String, TestUserInfo>();
		TestUserInfo ownerInfo;
		ownerInfo = RegisterUtil.newRegisterImmediateASUSType(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		String attachableAreaId = initArea(ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, areaName, null).get(
				"attachableareaid");
		checkAttachableArea(ownerInfo, ownerInfo.getUserid(), attachableAreaId);
		memberMap.put(ownerInfo.getUserid(), ownerInfo);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)
				+ Integer.parseInt(HOME_CLOUD_STD[1]));

		// The starting merchandise must be the standard one, with its expiry computed from
		// HOME_CLOUD_STD[1].
		checkHomeCloudMerchandises(areaGUID,
				HOME_CLOUD_STD[0], DF_YYYYMM.format(c
						.getTime()));

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1000);
		String dateStr = SDF_YYYYMMDD.format(c.getTime());

		for (int i = 1; i <= 5; i++) {
			Assert.assertEquals(ServicePortalApi.applymerchandise(
					getServiceportalUrl(), new MerchandiseBean(ownerInfo
							.getUserid(),
							HOME_CLOUD_PREMIUM[0], null, null),cookie, null, false, false, authorization), 0);

			MerchandiseUtil.updateHomeCloudMerchandise(ownerInfo
					.getAccountstr(), areaGUID);
			MerchandiseProcessorUtil.runMerchandiseProcessor();
			
			TestUserInfo memberBean = RegisterUtil
					.newRegisterImmediateASUSType(
							getServiceportalUrl(),
							ServicePortalApi.getRegisterBean(false, null, true,
									true));
			Assert.assertEquals(
					addToArea(ownerInfo, attachableAreaId,
							memberBean.getUserid(), "a"), 0);
			memberMap.put(memberBean.getUserid(), memberBean);
			
			
			Assert.assertTrue(false);
		}
	}

	private void checkHeartBeatList(Map<String, TestUserInfo> memberMap,
			TestUserInfo ownerInfo, String areaGUID) throws APIException,
			IOException {
		// Passes null for the pending-invitee list, so only the share list is checked.
		checkHeartBeatList(memberMap, null, ownerInfo, areaGUID);
	}

	// notConfirmList, when given, must contain every invitee not confirmed yet
	private void checkHeartBeatList(Map<String, TestUserInfo> memberMap,
			List<String> notConfirmList, TestUserInfo ownerInfo, String areaGUID)
			throws APIException, IOException {
		// Works on a copy, so removing matched users leaves the caller's map intact. Several tests
		// change memberMap and call this helper again afterwards.
		Map<String, TestUserInfo> _memberMap = new HashMap<String, TestUserInfo>();
		_memberMap.putAll(memberMap);

		// A local cookie and header with the usual values, so the check does not depend on what a
		// test left in the shared fields.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader
				.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");
		
		// The heartbeat is requested with the owner's credentials and the areaGUID.
		ResultBean heartBeatList = ServicePortalApi.attachableAreaHeartbeat(
				getServiceportalUrl(), ownerInfo.getUserid(),
				ownerInfo.getPassword(), areaGUID, false, cookie, authorization);
		// The area state must equal OK_Str before the list is examined; expired or reset areas
		// fail here.
		Assert.assertEquals(heartBeatList.get("attachableareastate"),
				OK_Str);

		// Two-way match. Every listed user must be expected, with the same language and a non-null
		// account and access code, and is then removed. The copy must end empty, so extra, missing
		// or duplicated entries all fail.
		for (ShareToUser shareToUser : (List<ShareToUser>) heartBeatList
				.getObject("sharetouser")) {
			Assert.assertTrue(_memberMap.containsKey(shareToUser.getUserid()));
			Assert.assertEquals(
					_memberMap.get(shareToUser.getUserid()).getLanguage(),
					shareToUser.getLanguage());
			Assert.assertNotNull(shareToUser.getAccount());
			Assert.assertNotNull(shareToUser.getAccesscode());
			_memberMap.remove(shareToUser.getUserid());
		}
		Assert.assertEquals(_memberMap.size(), 0);

		// One-way check: every pending invitee the server reports must be in notConfirmList, but
		// ids in the list that the server omits go unnoticed.
		if (notConfirmList != null) {
			for (String userId : (List<String>) heartBeatList
					.getObject("notconfirmyetinvitee")) {
				Assert.assertTrue(notConfirmList.indexOf(userId) != -1);
			}
		}
	}

	/**
	 * Returns true when at least one queued email has the given type. Each such email must also
	 * have the expected sender, or the assertion fails. Emails of other types are ignored, and an
	 * empty list or one with no matching type returns false.
	 */
	private boolean checkAttachableAreaEmail(ArrayList<EmailQueue> emaillist, String emailType) {
		boolean checkMail = false;
		for (EmailQueue emailQueue : emaillist) {
			if (emailQueue.getType().equals(emailType)) {
				Assert.assertEquals(emailQueue.getSender(), inviteToAttachableAreaMailSender);
				checkMail = true;
			}
		}
		return checkMail;
	}
}
