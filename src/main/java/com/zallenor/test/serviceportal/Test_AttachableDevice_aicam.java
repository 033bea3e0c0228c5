/*
 * Integration tests for AiCam attachable devices, run against live service-portal, gateway and
 * file-relay endpoints, with database helpers reading and adjusting stored rows. Most tests follow
 * one path: register a fresh user, init one or more devices through the inherited initDevice,
 * often run the merchandise processor, then check device listings, folders under "-22" and "-23",
 * expiry dates or file counts after the AiCam file recycler has run. The private helpers build the
 * per-device "alert" and "video" folders, upload media into them and backdate file times so that
 * recycling has aged files to act on. The product arrays are read by index throughout: [0] is the
 * provisioned product name, [1] the display name, [2] the file lifetime and [3] the duration in
 * days.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.AttachableDevice;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestConstants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FieldValueUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.Test_Attachable_base;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ProvisionUtil;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.daemon.AiCamFileRecyclerUtil;
import com.zallenor.test.util.daemon.MerchandiseProcessorUtil;
import com.zallenor.test.util.db.UserAuxDeviceUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserMerchandiseTraitUtil;
import com.zallenor.test.util.db.UserMerchandiseUtil;
import com.zallenor.utils.DateUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Registered as a test-user data case for the service portal; the class also takes the shared
 * constants (AICAM_* arrays, SDF_YYYYMMDD, OK_Str and the SIDs) from TestConstantCollection and
 * the device init and upload helpers from its base class.
 */
@TestDescription(testname = "Merchandise")
@TestCaseType(name = "homecloud", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_AttachableDevice_aicam extends Test_Attachable_base implements TestConstantCollection {
	/**
	 * Client set value given to every device this class initialises, whether through initDevice or
	 * a hand-built AttachableDevice.
	 */
	private final String CLNET_SET = "circle";
	private static final long serialVersionUID = 1L;
	/**
	 * Gathers a text line for each file time that uploadAicamFolder backdates; it lives on the
	 * instance, so lines from every call in a test run pile up here.
	 */
	private StringBuffer sb = new StringBuffer();

	@Test
	public void test_initAttachableDevice_default() throws Exception {
		// Cookie SID and authorization header are needed only for the browseAttachableDevice call
		// below; initDevice is passed neither.
		final EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(CloudTeamInternalSID_MAC_STR);
		final Field authorization = AuthHeader.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");

		// Each test registers its own user, so device and folder counts start from zero and the
		// exact-size asserts below hold.
		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getHashpwd(), null);

		// Device name is the first nine characters of the user id plus "_device", so a user id
		// shorter than nine characters would throw here.
		AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		final ResultBeanList<AttachableDevice> attachableDeviceList = ServicePortalApi.browseAttachableDevice(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getPassword(), null, false, cookie, authorization);
		Assert.assertEquals(attachableDeviceList.getStatus(), 0);
		// The fresh user inited exactly one device, so the listing must hold that one and no
		// other.
		Assert.assertEquals(attachableDeviceList.getResultList().size(), 1);
		Assert.assertEquals(attachableDeviceList.getResultList().get(0).getDeviceid(), attachableDevice.getDeviceid());

		// Only the date part, the first 10 characters, is compared, so differences in time of day
		// between the API value and the stored row do not fail the test.
		String expireDate = attachableDeviceList.getResultList().get(0).getExpiredtime().substring(0, 10);

		// Reads the stored aux-device row by account and device name to check that the type, state
		// and expiry the API reported were also written to the database.
		Map<String, String> userAuxDeviceMap = UserAuxDeviceUtil.getUserAuxDevice(ownersInfo.getAccountstr(), attachableDevice.getAttachabledevicename());
		Assert.assertEquals(userAuxDeviceMap.get("MerchandiseType"), "AiCam");
		Assert.assertEquals(userAuxDeviceMap.get("State"), OK_Str);
		Assert.assertEquals(userAuxDeviceMap.get("ExpiredTime").toString().substring(0, 10), expireDate);

		Calendar c = Calendar.getInstance();
		// Calendar is lenient, so adding 36500 to the day of month rolls over months and years;
		// the default product's expiry is thus expected 36500 days from today.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 36500);

		String dateStr = SDF_YYYYMMDD.format(c.getTime());
		Assert.assertEquals(userAuxDeviceMap.get("ExpiredTime").toString().substring(0, 10), dateStr);
	}

	@Test
	public void test_initAttachableDevice_skip_infected_under_specific_folder() throws Exception {
		// Fixed device name, so the device's system folder can be found by name with propfind
		// below.
		final String nameDef = "default_device";
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setNatoBase64(FileRelayUtil.createTestFileName());
		// Expected byte length of each infected stream, compared to each uploaded file's stored
		// size.
		int size = InfectedByteGenerateInputStream.getcontentlen();

		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getHashpwd(), null);
		// The token carries the user id and web-relay host used by every file call in this test.
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(ownersInfo.getUserid(), ownersInfo.getHashpwd()), false, false, false);

		AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", nameDef, CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), "-22");
		// Looks up the device's system folder by name inside the last folder listed under "-22",
		// which is where the AiCam folder is expected after init.
		String parentFolder = FileRelayApi.propfind(token, token.getUserid(), folderBrowse.getFolders().get(folderBrowse.getFolders().size() - 1).getId(), nameDef, FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId();
		initbean.setPa(parentFolder);

		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		// Each upload reads the stream to its end, so a new InfectedByteGenerateInputStream is
		// built before every upload that follows.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, 256 * 1024);

		// Removes the checksum status stored for the first upload and waits three seconds before
		// the same content is sent again; the assertions below are made only on the later upload.
		UserEntryUtil.deleteChecksumTableStatus(null, null, finishbinaryupload.getFileid());
		Thread.sleep(3000);

		is = new InfectedByteGenerateInputStream();
		// A new test file name keeps the second upload from clashing with the first one in the
		// same folder.
		initbean.setNatoBase64(FileRelayUtil.createTestFileName());
		finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, 256 * 1024);

		FileBase file = FileRelayApi.findFile(token, token.getUserid(), parentFolder, finishbinaryupload.getFileid());

		Assert.assertEquals(file.getSize(), size, file.getId());
		// A file placed under the device folder must come back with the infected flag "0" even
		// though its bytes are the infected pattern.
		Assert.assertEquals(file.getIsinfected(), "0");
		UserEntryUtil.deleteChecksumTableStatus(null, null, file.getId());

		// Control case: a new folder under "0", outside the device folder tree, where the same
		// content must be flagged.
		String root = FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFileName());
		initbean.setPa(root);
		is = new InfectedByteGenerateInputStream();
		finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, 256 * 1024);

		file = FileRelayApi.findFile(token, token.getUserid(), root, finishbinaryupload.getFileid());

		Assert.assertEquals(file.getSize(), size, file.getId());
		// Outside the device folder the flag must be "1", which shows the "0" above comes from the
		// folder and not from the content.
		Assert.assertEquals(file.getIsinfected(), "1");
	}

	@Test
	public void test_initAttachableDevice_fileRecycle_FOLDERID_23() throws Exception {

		// Number of users, each with its own device and temp-data tree, so one recycler run must
		// handle several accounts.
		int userNum = 5;

		Calendar c = Calendar.getInstance();
		// Lenient Calendar arithmetic: moving back 2 days from the 1st lands on the last days of
		// the month before, not on an invalid day.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 2);
		String twoDaysBefore = SDF_YYYYMMDD.format(c.getTime());

		// Goes back another 2 days from the already moved calendar, so this date is four days
		// before today; for example, today the 10th gives the 8th and then the 6th.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 2);
		String fourDaysBefore = SDF_YYYYMMDD.format(c.getTime());

		Map<String, Token> userList = new HashMap<String, Token>();
		for (int i = 0; i < userNum; i++) {
			TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
			Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(ownersInfo.getUserid(), ownersInfo.getHashpwd()), false, false, false);
			AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));
			Assert.assertEquals(attachableDevice.getStatus(), 0);

			// ----- create appData
			String rootFolder = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), "-23", "_AppTempData");
			// Keyed by the "_AppTempData" folder id, so the checks after recycling can browse each
			// user's tree with that user's token.
			userList.put(rootFolder, token);

			for (int j = 0; j < 5; j++) {
				String tmpFolder = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), rootFolder, "tmp_" + j);
				// Per tmp folder: 10 files backdated four days and 3 backdated two days, 13 files
				// in all before recycling.
				createFilesUpdateTime(token, getServicegatewayUrl(), tmpFolder, 10, 10, fourDaysBefore);
				createFilesUpdateTime(token, getServicegatewayUrl(), tmpFolder, 3, 10, twoDaysBefore);
			}
		}
		// ---- run AICAM recycle
		AiCamFileRecyclerUtil.runAiCamFileRecycle();
		for (String folder : userList.keySet()) {
			Token token = userList.get(folder);
			List<FolderBase> tmpFolderList = FileRelayApi.folderBrowse(token, token.getUserid(), folder).getFolders();
			// Recycling removes files but must leave all five tmp folders in place.
			Assert.assertEquals(tmpFolderList.size(), 5);

			for (FolderBase fb : tmpFolderList) {
				FolderBrowse innerFolder = FileRelayApi.folderBrowse(token, token.getUserid(), fb.getId());
				// Only the 3 two-day-old files survive in each tmp folder; the 10 four-day-old
				// ones must be gone.
				Assert.assertEquals(innerFolder.getFiles().size(), 3);
				Assert.assertEquals(innerFolder.getFolders(), null);
			}
		}
	}

	@Test
	public void test_initAttachableDevice_fileRecycle_FOLDERID_22() throws Exception {
		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getHashpwd(), null);
		AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		// * 1.runMerchandiseProcessor
		MerchandiseProcessorUtil.runMerchandiseProcessor();
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(ownersInfo.getUserid(), ownersInfo.getHashpwd()), false, false, false);

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), "-22");
		// A fresh user with one device must have exactly one folder under "-22", shown as "AiCAM",
		// holding one folder named after the device.
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), "AiCAM");
		Assert.assertNotNull(folderBrowse.getFolders().get(0).getId());

		folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), folderBrowse.getFolders().get(0).getId());
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), ownersInfo.getUserid().substring(0, 9) + "_device");
		Assert.assertNotNull(folderBrowse.getFolders().get(0).getId());

		int num = 10;
		String dateStr = null;

		String aicamFolderId = folderBrowse.getFolders().get(0).getId();
		String alertId = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), aicamFolderId, "alert");
		String videoId = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), aicamFolderId, "video");

		List<String> alertFiles = new ArrayList<>();
		// Only files that should survive recycling are recorded in these two lists; their sizes
		// become the expected counts after recycling.
		List<String> videFiles = new ArrayList<>();

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 8);
		dateStr = SDF_YYYYMMDD.format(c.getTime());

		// Of 10 files per folder, indexes 0 to 4 keep their upload time and are recorded; indexes
		// 5 to 9 are backdated eight days and are not recorded, so 5 of each are expected to
		// remain.
		for (int i = 0; i < num; i++) {
			if (i < 5) {
				alertFiles.add(TestDataSourceUtil.addSourceFile(token, "mp4", "20140324133514VO.mp4", alertId, FileRelayUtil.createTestFileName("mp4", "")));
				videFiles.add(TestDataSourceUtil.addSourceFile(token, "mp4", "20140324133514VO.mp4", videoId, FileRelayUtil.createTestFileName("mp4", "")));
			} else {
				UserEntryUtil.updateFileTime(null, getServicegatewayUrl(), TestDataSourceUtil.addSourceFile(token, "mp4", "20140324133514VO.mp4", alertId, FileRelayUtil.createTestFileName("mp4", "")), dateStr);
				UserEntryUtil.updateFileTime(null, getServicegatewayUrl(), TestDataSourceUtil.addSourceFile(token, "mp4", "20140324133514VO.mp4", videoId, FileRelayUtil.createTestFileName("mp4", "")), dateStr);
			}
		}
		// Before recycling both folders hold all 10 files, so any later drop comes from the
		// recycler.
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), alertId).getFiles().size(), num);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), videoId).getFiles().size(), num);

		AiCamFileRecyclerUtil.runAiCamFileRecycle();
		// repeat
		AiCamFileRecyclerUtil.runAiCamFileRecycle();

		// The third argument is the failure message and shows the actual and expected counts side
		// by side.
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), alertId).getFiles().size(), alertFiles.size(), FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), alertId).getFiles().size() + ", " + alertFiles.size());
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), videoId).getFiles().size(), videFiles.size(), FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), videoId).getFiles().size() + ", " + videFiles.size());
	}

	@Test
	public void test_initAttachableDevice_fileRecycle_large_files() throws Exception {
		// Collects each user's account string, one per loop pass.
		List<String> aa = new ArrayList<>();
		Map<Token, String> checkMap = new HashMap<>();
		// Per folder, 5 files are backdated four days and 3 are left fresh or two days old; after
		// recycling only the 3 are expected.
		int recycleNum = 5;
		int keepNum = 3;

		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 2);
		String twoDaysBefore = SDF_YYYYMMDD.format(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 2);
		String fourDaysBefore = SDF_YYYYMMDD.format(c.getTime());

		// Ten users, each with device media folders under "-22" and temp data under "-23", so one
		// pair of recycler runs must handle both kinds of tree for many accounts.
		for (int i = 0; i < 10; i++) {
			TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
			AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));
			Assert.assertEquals(attachableDevice.getStatus(), 0);

			Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(ownersInfo.getUserid(), ownersInfo.getHashpwd()), false, false, false);

			FolderBrowse folder22Browse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), "-22");
			// The first folder under "-22" must be "AiCAM" and hold the device folder, whose id
			// becomes the parent of "alert" and "video".
			Assert.assertEquals(folder22Browse.getFolders().get(0).getRealdisplay(), "AiCAM");
			FolderBrowse deviceFolder = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), folder22Browse.getFolders().get(0).getId());
			Assert.assertEquals(deviceFolder.getFolders().get(0).getRealdisplay(), ownersInfo.getUserid().substring(0, 9) + "_device");
			String root22Folder = deviceFolder.getFolders().get(0).getId();
			String alertFolder = FileRelayApi.folderCreate(token, token.getUserid(), root22Folder, "alert");
			createFilesUpdateTime(token, getServicegatewayUrl(), alertFolder, recycleNum, 10, fourDaysBefore);
			// A null time leaves these 3 files at their upload time, so they are the ones that
			// must survive.
			createFilesUpdateTime(token, getServicegatewayUrl(), alertFolder, keepNum, 10, null);

			String videoFolder = FileRelayApi.folderCreate(token, token.getUserid(), root22Folder, "video");
			createFilesUpdateTime(token, getServicegatewayUrl(), videoFolder, recycleNum, 10, fourDaysBefore);
			createFilesUpdateTime(token, getServicegatewayUrl(), videoFolder, keepNum, 10, null);

			// ----- create appData
			String root23Folder = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), "-23", "_AppTempData");
			for (int j = 0; j < 3; j++) {
				String tmpFolder = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), root23Folder, "tmp_" + j);
				createFilesUpdateTime(token, getServicegatewayUrl(), tmpFolder, recycleNum, 10, fourDaysBefore);
				createFilesUpdateTime(token, getServicegatewayUrl(), tmpFolder, keepNum, 10, twoDaysBefore);
			}

			aa.add(ownersInfo.getAccountstr());
			// Stores the three folder ids joined with "_"; the split below recovers them by
			// position, which works only while no id contains "_".
			checkMap.put(token, alertFolder + "_" + videoFolder + "_" + root23Folder);
		}

		// The recycler runs twice and the counts are checked only after the second run, so they
		// must hold after both runs.
		AiCamFileRecyclerUtil.runAiCamFileRecycle();
		// repeat
		AiCamFileRecyclerUtil.runAiCamFileRecycle();

		for (Token _token : checkMap.keySet()) {
			// alertFolder_videoFolder_root23Folder
			String[] tmp = checkMap.get(_token).split("_");

			// Positions 0, 1 and 2 of the split value are the alert, video and temp-data root ids,
			// in the order they were joined.
			Assert.assertEquals(FileRelayApi.folderBrowse(_token, _token.getUserid(), tmp[0]).getFiles().size(), keepNum);
			Assert.assertEquals(FileRelayApi.folderBrowse(_token, _token.getUserid(), tmp[1]).getFiles().size(), keepNum);
			List<FolderBase> tmpFolderList = FileRelayApi.folderBrowse(_token, _token.getUserid(), tmp[2]).getFolders();
			// All three tmp folders remain; only their old files go.
			Assert.assertEquals(tmpFolderList.size(), 3);

			for (FolderBase fb : tmpFolderList) {
				FolderBrowse innerFolder = FileRelayApi.folderBrowse(_token, _token.getUserid(), fb.getId());
				Assert.assertEquals(innerFolder.getFiles().size(), keepNum);
				Assert.assertEquals(innerFolder.getFolders(), null);
			}
		}
	}

	/**
	 * Uploads num files of the given size into a folder and, when time is non-null, backdates each
	 * to that date through the database helper; with a null time the files keep their upload time.
	 * The sg argument is passed on to updateFileTime.
	 */
	private void createFilesUpdateTime(Token token, String sg, String tmpFolder, int num, int size, String time) throws APIException, IOException, NoSuchAlgorithmException {
		for (FileBase fb : addMultiFiles(token, tmpFolder, num, null, size)) {
			if (time != null) {
				UserEntryUtil.updateFileTime(null, sg, fb.getId(), time);
			}
		}
	}

	@Test
	public void test_initAttachableDevice_all_type_fileRecycle_FOLDERID_22() throws Exception {
		// Maps each device name to its system folder id, found by propfind after the merchandise
		// processor has run.
		Map<String, String> deviceFolderId = new HashMap<>();

		// * 1.新建使用者
		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(ownersInfo.getUserid(), ownersInfo.getHashpwd()), false, false, false);

		// * 2. model 7 30
		String nameDef = "default_device";
		// Three devices, one per product (default, AICAM_7DAY, AICAM_30DAY), all receive the same
		// aged files, so the counts left after recycling show each product's retention.
		String name5DAY = "5_device";
		String name20DAY = "20_device";

		AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", nameDef, CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		attachableDevice = initDevice(ownersInfo, "AiCam", name5DAY, CLNET_SET, ProvisionFactory.getProvision(AICAM_7DAY[0], 0, "1.0"));
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		attachableDevice = initDevice(ownersInfo, "AiCam", name20DAY, CLNET_SET, ProvisionFactory.getProvision(AICAM_30DAY[0], 0, "1.0"));
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		// * 1.runMerchandiseProcessor
		MerchandiseProcessorUtil.runMerchandiseProcessor();

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), "-22");
		// Only the last folder under "-22" is checked and used as the parent of the three device
		// folders.
		Assert.assertEquals(folderBrowse.getFolders().get(folderBrowse.getFolders().size() - 1).getRealdisplay(), "AiCAM");
		Assert.assertNotNull(folderBrowse.getFolders().get(folderBrowse.getFolders().size() - 1).getId());

		Calendar c = Calendar.getInstance();
		// Each date is worked out from a new Calendar, so the offsets count from today: 8, 5 and
		// 40 days back, not added up.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 8);
		String weekBefore = SDF_YYYYMMDD.format(c.getTime());
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 5);
		String fivebefore = SDF_YYYYMMDD.format(c.getTime());

		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 40);
		String monthBefore = SDF_YYYYMMDD.format(c.getTime());

		deviceFolderId.put(nameDef, FileRelayApi.propfind(token, token.getUserid(), folderBrowse.getFolders().get(folderBrowse.getFolders().size() - 1).getId(), nameDef, FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId());
		deviceFolderId.put(name5DAY, FileRelayApi.propfind(token, token.getUserid(), folderBrowse.getFolders().get(folderBrowse.getFolders().size() - 1).getId(), name5DAY, FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId());
		deviceFolderId.put(name20DAY, FileRelayApi.propfind(token, token.getUserid(), folderBrowse.getFolders().get(folderBrowse.getFolders().size() - 1).getId(), name20DAY, FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId());

		// ----  Day 0
		uploadAicamFolder(deviceFolderId.get(nameDef), ownersInfo, null);
		// ---- Day 5
		uploadAicamFolder(deviceFolderId.get(nameDef), ownersInfo, fivebefore);
		// ---- Day 8
		uploadAicamFolder(deviceFolderId.get(nameDef), ownersInfo, weekBefore);
		// ---- Day 40
		uploadAicamFolder(deviceFolderId.get(nameDef), ownersInfo, monthBefore);

		// ----  Day 0
		uploadAicamFolder(deviceFolderId.get(name5DAY), ownersInfo, null);
		// ---- Day 5
		uploadAicamFolder(deviceFolderId.get(name5DAY), ownersInfo, fivebefore);
		// ---- Day 8
		uploadAicamFolder(deviceFolderId.get(name5DAY), ownersInfo, weekBefore);
		// ---- Day 40
		uploadAicamFolder(deviceFolderId.get(name5DAY), ownersInfo, monthBefore);

		// ----  Day 0
		uploadAicamFolder(deviceFolderId.get(name20DAY), ownersInfo, null);
		// ---- Day 5
		uploadAicamFolder(deviceFolderId.get(name20DAY), ownersInfo, fivebefore);
		// ---- Day 8
		uploadAicamFolder(deviceFolderId.get(name20DAY), ownersInfo, weekBefore);
		// ---- Day 40
		uploadAicamFolder(deviceFolderId.get(name20DAY), ownersInfo, monthBefore);

		// Each device folder has had four uploadAicamFolder calls, so alert (index 0) and video
		// (index 1) each hold 4 files: ages 0, 5, 8 and 40 days.
		List<String> deviceFolders = getDeviceFolder(token, deviceFolderId.get(nameDef));
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size(), 4);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(1)).getFiles().size(), 4);

		deviceFolders = getDeviceFolder(token, deviceFolderId.get(name5DAY));
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size(), 4);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(1)).getFiles().size(), 4);

		deviceFolders = getDeviceFolder(token, deviceFolderId.get(name20DAY));
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size(), 4);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(1)).getFiles().size(), 4);

		AiCamFileRecyclerUtil.runAiCamFileRecycle();
		// repeat
		AiCamFileRecyclerUtil.runAiCamFileRecycle();

		deviceFolders = getDeviceFolder(token, deviceFolderId.get(nameDef));
		// Default product: only the day-0 file is left in each folder.
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size(), 1);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(1)).getFiles().size(), 1);

		deviceFolders = getDeviceFolder(token, deviceFolderId.get(name5DAY));
		System.out.println(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size());
		// AICAM_7DAY device: the day-0 and day-5 files are left, so 2 per folder.
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size(), 2);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(1)).getFiles().size(), 2);

		deviceFolders = getDeviceFolder(token, deviceFolderId.get(name20DAY));
		System.out.println(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size());
		// AICAM_30DAY device: the day-0, day-5 and day-8 files are left, so 3 per folder; only the
		// 40-day file goes.
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(0)).getFiles().size(), 3);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), deviceFolders.get(1)).getFiles().size(), 3);
	}

	@Test
	public void test_initAttachableDevice_provision_productName_not_found() throws Exception {
		final EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(CloudTeamInternalSID_MAC_STR);

		final Field authorization = AuthHeader.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");

		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		// A product name made unknown by appending "HAHA" to the default product name.
		String productName = AICAM_DEFAULT[0] + "HAHA";
		Provision provision = ProvisionFactory.getProvision(productName, 0, "1.0");

		AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, provision);
		// Init still succeeds with status 0 even though the product name is unknown.
		Assert.assertEquals(attachableDevice.getStatus(), 0);

		// * 1.runMerchandiseProcessor
		MerchandiseProcessorUtil.runMerchandiseProcessor();

		// * 2.validate default data is AICAM_DEFAULT
		String[] _a = new String[AICAM_DEFAULT.length];
		System.arraycopy(AICAM_DEFAULT, 0, _a, 0, AICAM_DEFAULT.length);
		_a[1] = productName;
		checkListMerchandise(_a, ServicePortalApi.listmerchandise(getServiceportalUrl(), ownersInfo.getUserid(), null, cookie, null, false, false, authorization).getMerchandises().get(0), "4");
	}

	@Test
	public void test_initAttachableDevice_without_provision() throws Exception {
		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, null);

		// With no provision at all initDevice comes back with status 225 rather than 0.
		Assert.assertEquals(attachableDevice.getStatus(), 225);
	}

	@Test
	public void test_initAttachableDevice_own_muti_device() throws Exception {
		Map<String, String[]> deviceList = new HashMap<String, String[]>();
		Map<String, String> expireList = new HashMap<String, String>();

		final EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(CloudTeamInternalSID_MAC_STR);

		final Field authorization = AuthHeader.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");
		AttachableDevice attachableDevice = null;
		// Products are handed out in turn by i % 3, so the nine devices get three of each kind: i
		// = 0, 3, 6 default, i = 1, 4, 7 seven-day, i = 2, 5, 8 thirty-day.
		List<String[]> productList = Arrays.asList(AICAM_DEFAULT, AICAM_7DAY, AICAM_30DAY);

		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getHashpwd(), null);

		for (int i = 0; i < 9; i++) {
			attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device_" + i, CLNET_SET, ProvisionFactory.getProvision(productList.get(i % 3)[0], 0, "1.0"));
			Assert.assertEquals(attachableDevice.getStatus(), 0);
			// Short pause between device inits, which come one after another for the same user.
			Thread.sleep(300);
			// Records which product each device name got, so its expected expiry can be worked out
			// later from that product's day count.
			deviceList.put(attachableDevice.getAttachabledevicename(), productList.get(i % 3));
		}

		// * 2.runMerchandiseProcessor
		MerchandiseProcessorUtil.runMerchandiseProcessor();

		final ResultBeanList<AttachableDevice> attachableDeviceList = ServicePortalApi.browseAttachableDevice(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getPassword(), null, false, cookie, authorization);
		Assert.assertEquals(attachableDeviceList.getStatus(), 0);
		Assert.assertEquals(attachableDeviceList.getResultList().size(), 9);

		for (AttachableDevice tmpDevice : attachableDeviceList.getResultList()) {
			// Keeps the API-reported expiry per device name to compare with the stored row below.
			expireList.put(tmpDevice.getAttachabledevicename(), tmpDevice.getExpiredtime());
		}

		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(ownersInfo.getUserid(), ownersInfo.getHashpwd()), false, false, false);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), "-22");
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), "AiCAM");
		Assert.assertNotNull(folderBrowse.getFolders().get(0).getId());

		folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), folderBrowse.getFolders().get(0).getId());
		// All nine devices share the single "AiCAM" folder, each with its own folder under it.
		Assert.assertEquals(folderBrowse.getFolders().size(), 9);

		Calendar c = null;
		for (String deviceName : deviceList.keySet()) {
			Map<String, String> userAuxDeviceMap = UserAuxDeviceUtil.getUserAuxDevice(ownersInfo.getAccountstr(), deviceName);
			Assert.assertEquals(userAuxDeviceMap.get("MerchandiseType"), "AiCam");
			Assert.assertEquals(userAuxDeviceMap.get("State"), OK_Str);

			c = Calendar.getInstance();
			// Duration in days at index 3 of the device's product array; it must parse as an
			// integer or this throws NumberFormatException.
			int aa = Integer.valueOf(deviceList.get(deviceName)[3]);
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + aa);

			String dateStr = SDF_YYYYMMDD.format(c.getTime());
			// Expected expiry is today plus the product's duration, compared on the date part
			// only; the message names the product and the stored date.
			Assert.assertEquals(userAuxDeviceMap.get("ExpiredTime").toString().substring(0, 10), dateStr, deviceList.get(deviceName)[0] + " useraux:" + userAuxDeviceMap.get("ExpiredTime").toString().substring(0, 10));
			// The stored expiry and the one reported by the browse call must agree on the date.
			Assert.assertEquals(userAuxDeviceMap.get("ExpiredTime").toString().substring(0, 10), expireList.get(deviceName).substring(0, 10));
		}
	}

	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableDevice_again() throws Exception {
		TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		AttachableDevice attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));
		Assert.assertEquals(attachableDevice.getStatus(), 0);
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownersInfo.getUserid(), ownersInfo.getHashpwd(), null);

		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(ownersInfo.getUserid(), ownersInfo.getHashpwd()), false, false, false);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), "-22");
		// Takes the first folder under "-22" as the AiCam folder and the first folder in it as the
		// device folder.
		String aicamFolderId = folderBrowse.getFolders().get(0).getId();

		folderBrowse = FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), aicamFolderId);
		String deviceFolderId = folderBrowse.getFolders().get(0).getId();
		// ----- 22_x_device
		String alertFolder = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), deviceFolderId, "alert");
		String videoFolder = FileRelayApi.folderCreate(token, ownersInfo.getUserid(), deviceFolderId, "video");

		// One upload adds one file to each of alert and video, so each count goes up by one per
		// call.
		uploadAicamFolder(deviceFolderId, ownersInfo, null);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), alertFolder).getFiles().size(), 1);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), videoFolder).getFiles().size(), 1);

		// Same owner and same device name inited again; it must succeed, and the device folder
		// keeps its earlier files.
		attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));

		Assert.assertEquals(attachableDevice.getStatus(), 0);
		uploadAicamFolder(deviceFolderId, ownersInfo, null);
		// Counts reach 2 after the second init and upload, so re-init left the first file in
		// place.
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), alertFolder).getFiles().size(), 2);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), videoFolder).getFiles().size(), 2);

		attachableDevice = initDevice(ownersInfo, "AiCam", ownersInfo.getUserid().substring(0, 9) + "_device", CLNET_SET, ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));

		Assert.assertEquals(attachableDevice.getStatus(), 0);
		uploadAicamFolder(deviceFolderId, ownersInfo, null);
		// Third round: the files pile up to 3 per folder.
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), alertFolder).getFiles().size(), 3);
		Assert.assertEquals(FileRelayApi.folderBrowse(token, ownersInfo.getUserid(), videoFolder).getFiles().size(), 3);

	}

	@Test(description = "Release 201405-01", enabled = true)
	public void test_initAttachableDevice_illegal() throws Exception {
		final EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(CloudTeamInternalSID_MAC_STR);

		final Field authorization = AuthHeader.getAuthHeader("E4CA71FB21EB41E4ACFA652CFDF1F42A");
		RegisterBean ownerBean = ServicePortalApi.getRegisterBean(false, null, true, true);
		// Registers the owner directly instead of through RegisterUtil, so that ownerBean keeps
		// the user id and hashed password used in the device bean below.
		Assert.assertEquals(ServicePortalApi.newregister_isimmediatemode(getServiceportalUrl(), "1", ownerBean, null, null, null, false, true, null, "1").getStatus(), 0);

		// One valid provision string is built once and shared by every call below, so each failure
		// comes from the changed field alone.
		final String provisionString = ProvisionUtil.getProvisionString("E4CA71FB21EB41E4ACFA652CFDF1F42A", ProvisionFactory.getProvision(AICAM_DEFAULT[0], 0, "1.0"));

		AttachableDevice attachableDevice = new AttachableDevice();
		attachableDevice.setOwneruserid(ownerBean.getUserid());
		attachableDevice.setOwnerpasswd(ownerBean.getHashpwd());
		attachableDevice.setMerchandisetype("AiCAM");
		attachableDevice.setAttachabledevicename(ownerBean.getUserid().substring(0, 9) + "_device");
		attachableDevice.setDeviceid(TestDataProvider.genSimpleId());
		attachableDevice.setDevicemanagerhost("127.0.0.1");
		attachableDevice.setClientset(CLNET_SET);

		// Each case starts from a clone of the valid bean with one field broken, so an earlier
		// case's change does not carry over.
		AttachableDevice _attachableDevice = (AttachableDevice) attachableDevice.clone();
		_attachableDevice.setOwneruserid(_attachableDevice.getOwneruserid() + "_HAHA");
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		// Still on the clone with the wrong user id; the null user id is tried on it, and every
		// such request must fail with status 2.
		_attachableDevice.setOwneruserid(null);
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		_attachableDevice.setOwneruserid("");
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		_attachableDevice = (AttachableDevice) attachableDevice.clone();
		_attachableDevice.setOwnerpasswd(_attachableDevice.getOwnerpasswd() + "_1234");
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		// Goes on from the clone with the wrong password, now with no user id and then an empty
		// one, both expected to give status 2.
		_attachableDevice.setOwneruserid(null);
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		_attachableDevice.setOwneruserid("");
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		_attachableDevice = (AttachableDevice) attachableDevice.clone();
		_attachableDevice.setMerchandisetype(_attachableDevice.getMerchandisetype() + "_HAHA");
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		_attachableDevice = (AttachableDevice) attachableDevice.clone();
		_attachableDevice.setDeviceid(null);
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		_attachableDevice = (AttachableDevice) attachableDevice.clone();
		_attachableDevice.setAttachabledevicename(null);
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		_attachableDevice = (AttachableDevice) attachableDevice.clone();
		_attachableDevice.setDevicemanagerhost(null);
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), _attachableDevice, provisionString, false, cookie, authorization).getStatus(), 2);

		// The unchanged valid bean with no provision string also gets status 2.
		Assert.assertEquals(ServicePortalApi.initAttachableDevice(getServiceportalUrl(), attachableDevice, null, false, cookie, authorization).getStatus(), 2);
	}

	@Test
	public void test_initAttachableDevice_device_with_owners() throws Exception {
		final EeeStorageCookie cookie = new EeeStorageCookie();
		// Uses a different SID and a different authorization key from the tests above, and the
		// same key signs the provision string below.
		cookie.setSid(String.valueOf(10014L));

		final Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		List<TestUserInfo> userInfoList = new ArrayList<>();
		Map<String, AttachableDevice> deviceMap = new HashMap<>();

		int ownerNum = 10;
		// One device id, uuid and machine id are shared by all owners, while each owner gets its
		// own device name and MAC address, so a single device is inited under many accounts.
		String deviceId = TestDataProvider.genSimpleId();
		String uuid = FieldValueUtil.uuid();
		String machineid = FieldValueUtil.machineid();
		AttachableDevice attachableDevice = null;
		ResultBeanList<AttachableDevice> attachableDeviceList = null;

		for (int i = 0; i < ownerNum; i++) {
			// * 1.新建使用者
			TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediateASUSType(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

			attachableDevice = new AttachableDevice();
			attachableDevice.setOwneruserid(ownersInfo.getUserid());
			attachableDevice.setOwnerpasswd(ownersInfo.getPassword());
			attachableDevice.setMerchandisetype("AiCam");
			attachableDevice.setAttachabledevicename(deviceId + "_" + i);
			attachableDevice.setDeviceid(deviceId);
			attachableDevice.setDevicemanagerhost("127.0.0.1");
			attachableDevice.setClientset(CLNET_SET);
			attachableDevice.setFilelifetime(AICAM_30DAY[2]);
			Provision provision = ProvisionFactory.getProvision(TestConstants.MANUFACTURER, AICAM_30DAY[0], machineid, uuid, FieldValueUtil.mac(), 0, "1.0");

			// The response is not kept; the status asserted is the one on the request bean itself.
			ServicePortalApi.initAttachableDevice(getServiceportalUrl(), attachableDevice, ProvisionUtil.getProvisionString("94C3C2CEDDD345AFA269643B0AA27A29", provision), false, cookie, authorization);
			Assert.assertEquals(attachableDevice.getStatus(), 0);
			// Puts the shared device id back on the bean stored in deviceMap, whatever the init
			// call left in it, before it is used in the browseRsString comparison.
			attachableDevice.setDeviceid(deviceId);

			userInfoList.add(ownersInfo);
			deviceMap.put(ownersInfo.getUserid(), attachableDevice);
		}

		MerchandiseProcessorUtil.runMerchandiseProcessor();

		Calendar c = null;
		c = Calendar.getInstance();
		// Each owner's expiry is expected on today plus the thirty-day product's duration, index
		// 3.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + Integer.valueOf(AICAM_30DAY[3]));
		String yearExpire = SDF_YYYYMMDD.format(c.getTime());
		for (TestUserInfo userInfo : userInfoList) {
			attachableDeviceList = ServicePortalApi.browseAttachableDevice(getServiceportalUrl(), userInfo.getUserid(), userInfo.getPassword(), null, false, cookie, authorization);
			Assert.assertEquals(attachableDeviceList.getResultList().size(), 1);
			// Each owner sees exactly one device, and its browse string must equal the bean that
			// owner sent.
			Assert.assertEquals(attachableDeviceList.getResultList().get(0).browseRsString(), deviceMap.get(attachableDeviceList.getResultList().get(0).getOwneruserid()).browseRsString());
			Assert.assertTrue(attachableDeviceList.getResultList().get(0).getExpiredtime().contains(yearExpire));
		}
	}

	@Test
	public void test_initAttachableDevice_device_with_owners_update_expired() throws Exception {
		final EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		final Field authorization = AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");

		List<TestUserInfo> userInfoList = new ArrayList<>();
		Map<String, AttachableDevice> deviceMap = new HashMap<>();

		int ownerNum = 10;
		String deviceId = TestDataProvider.genSimpleId();
		String uuid = FieldValueUtil.uuid();
		String machineid = FieldValueUtil.machineid();
		AttachableDevice attachableDevice = null;
		ResultBeanList<AttachableDevice> attachableDeviceList = null;
		// User ids expected to end up with the default file lifetime instead of the thirty-day
		// one.
		List<String> defaultList = new ArrayList<>();

		String firstAccount = null;
		Date endTime = null;

		for (int i = 0; i < ownerNum; i++) {
			// * 1.新建使用者
			TestUserInfo ownersInfo = RegisterUtil.newRegisterImmediateASUSType(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

			attachableDevice = new AttachableDevice();
			attachableDevice.setOwneruserid(ownersInfo.getUserid());
			attachableDevice.setOwnerpasswd(ownersInfo.getPassword());
			attachableDevice.setMerchandisetype("AiCam");
			attachableDevice.setAttachabledevicename(deviceId + "_" + i);
			attachableDevice.setDeviceid(deviceId);
			attachableDevice.setDevicemanagerhost("127.0.0.1");
			attachableDevice.setClientset(CLNET_SET);
			attachableDevice.setFilelifetime(AICAM_30DAY[2]);
			Provision provision = ProvisionFactory.getProvision(TestConstants.MANUFACTURER, AICAM_30DAY[0], machineid, uuid, FieldValueUtil.mac(), 0, "1.0");

			ServicePortalApi.initAttachableDevice(getServiceportalUrl(), attachableDevice, ProvisionUtil.getProvisionString("94C3C2CEDDD345AFA269643B0AA27A29", provision), false, cookie, authorization);
			Assert.assertEquals(attachableDevice.getStatus(), 0);
			attachableDevice.setDeviceid(deviceId);

			userInfoList.add(ownersInfo);
			deviceMap.put(ownersInfo.getUserid(), attachableDevice);

			// The first owner's stored merchandise end time is read once; later passes move that
			// same end time back and write it to the first account only.
			if (i == 0) {
				// -- 初次取得
				List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(ownersInfo.getAccountstr());
				Assert.assertEquals(oneList.size(), 1);
				// Stored EndTime text is parsed with millisecond precision; the one-DB query must
				// return exactly one row for the new account.
				endTime = DateUtils.parseDateString(oneList.get(0).get("EndTime").toString(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
				firstAccount = ownersInfo.getAccountstr();
			} else {
				// Owner i (i of 1 or more) goes in defaultList when the first account's end time,
				// already moved back (i - 1) times by 60 days, is before now; for example, with an
				// end time 30 days ahead, owner 1 is not listed and owners 2 to 9 are.
				if (Calendar.getInstance().getTimeInMillis() > endTime.getTime()) {
					defaultList.add(ownersInfo.getUserid());
				}
				// move the end time back by 60 days
				endTime.setTime((endTime.getTime() / 1000 - 60 * 60 * 24 * 60) * 1000);
				String dateStr = SDF_YYYYMMDD.format(endTime.getTime());
				// Both the merchandise and the trait tables get the new end date for the first
				// account, so both hold the same value when the processor runs.
				UserMerchandiseUtil.updateMerchandiseEndTime_by_account_oneDB(dateStr, firstAccount);
				UserMerchandiseTraitUtil.updateMerchandiseEndTime_by_account_oneDB(dateStr, firstAccount);
			}
		}

		// Runs once after all ten owners are set up and the first account's end time has been
		// moved back nine times.
		MerchandiseProcessorUtil.runMerchandiseProcessor();

		for (TestUserInfo userInfo : userInfoList) {
			attachableDeviceList = ServicePortalApi.browseAttachableDevice(getServiceportalUrl(), userInfo.getUserid(), userInfo.getPassword(), null, false, cookie, authorization);
			Assert.assertEquals(attachableDeviceList.getResultList().size(), 1);
			Assert.assertEquals(attachableDeviceList.getResultList().get(0).browseRsString(), deviceMap.get(attachableDeviceList.getResultList().get(0).getOwneruserid()).browseRsString());
			System.out.println("Expiredtime : " + attachableDeviceList.getResultList().get(0).getExpiredtime());
			System.out.println("Filelifetime : " + attachableDeviceList.getResultList().get(0).getFilelifetime());
			// Listed owners must show the default file lifetime, index 2 of AICAM_DEFAULT, and all
			// others the thirty-day one.
			Assert.assertEquals(attachableDeviceList.getResultList().get(0).getFilelifetime(), defaultList.contains(userInfo.getUserid()) ? AICAM_DEFAULT[2] : AICAM_30DAY[2]);
		}
	}

	/**
	 * Checks one listed merchandise against a product array: display name against index 1,
	 * duration against index 3, type fixed as "AiCam" and status as given.
	 */
	private void checkListMerchandise(String[] tmpArray, MerchandiseBean mb, String status) {
		Assert.assertEquals(mb.getDisplayname(), tmpArray[1]);
		Assert.assertEquals(mb.getType(), "AiCam");
		Assert.assertEquals(mb.getDuration(), tmpArray[3]);
		Assert.assertEquals(mb.getMerchandisestatus(), status);
	}

	/**
	 * Adds one media file to the device's alert folder and one to its video folder, making either
	 * folder first if it is missing. A non-null dateStr backdates both files and is logged to sb;
	 * a null one leaves upload time, and the name suffix then reads "_null" by string
	 * concatenation.
	 */
	private void uploadAicamFolder(String deviceFolderId, TestUserInfo userInfo, String dateStr) throws APIException, IOException {
		// Requests a gateway and token on every call, so the helper needs only the user info, not
		// a token from the caller.
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		// Index 0 is the alert folder and index 1 the video folder.
		List<String> deviceFolders = getDeviceFolder(token, deviceFolderId);
		// ----update File Time
		String alertId = TestDataSourceUtil.addSourceFile(token, "mp4", "20140324133514VO.mp4", deviceFolders.get(0), FileRelayUtil.createTestFileName("mp4", "") + "_" + dateStr);
		String videoId = TestDataSourceUtil.addSourceFile(token, "mp4", "20140324133514VO.mp4", deviceFolders.get(1), FileRelayUtil.createTestFileName("mp4", "") + "_" + dateStr);

		if (dateStr != null) {
			UserEntryUtil.updateFileTime(null, getServicegatewayUrl(), alertId, dateStr);
			sb.append("update UserFileTable set  time = " + dateStr + " where  FileId =" + alertId + " ;\n");
			UserEntryUtil.updateFileTime(null, getServicegatewayUrl(), videoId, dateStr);
			sb.append("update UserFileTable set  time = " + dateStr + " where  FileId =" + videoId + " ;\n");
		}
	}

	/**
	 * Finds the "alert" and "video" system folders under a device folder by name and creates any
	 * whose lookup gives a null id. The list is always in the order alert, video, and every caller
	 * reads it by those positions.
	 */
	private List<String> getDeviceFolder(Token token, String deviceFolderId) throws APIException, IOException {
		String alertFolder = FileRelayApi.propfind(token, token.getUserid(), deviceFolderId, "alert", FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId();
		String videoFolder = FileRelayApi.propfind(token, token.getUserid(), deviceFolderId, "video", FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId();

		if (alertFolder == null) {
			alertFolder = FileRelayApi.folderCreate(token, token.getUserid(), deviceFolderId, "alert");
		}

		if (videoFolder == null) {
			videoFolder = FileRelayApi.folderCreate(token, token.getUserid(), deviceFolderId, "video");
		}
		return Arrays.asList(alertFolder, videoFolder);
	}

}
