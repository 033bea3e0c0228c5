/*
 * Builds a set of shared files and folders for a test user, then checks the shared-entries listing
 * through TestNG tests for status codes, page sizes, paging by the returned bound, filtering by
 * kind, sort order and per-entry fields. setup() records the ids it expects the listing to return
 * in three lists, kept in sharing order: all entries, files only and folders only. Each test
 * compares returned ids against one of these lists, reversed for descending order or sorted
 * numerically for sortby 1. checkList then hands each entry to checkEntry, which looks up the same
 * entry through other calls and compares its fields. Tests depend on setup() having run, which
 * @BeforeClass ensures.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Getsharedentries;
import com.zallenor.qed.bean.Sharedentry;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.DataAccess2FsEntry;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Registered as test case type getsharecode of the filerelay service with test-user data; the
 * factory below returns whatever instances the provider builds from that type.
 */
@TestDescription(testname = "Shared")
@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getsharedentries extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

    /**
     * TestNG runs every object this returns as a test instance; the provider gets this class and
     * the test case type read for this instance.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<Test_Getsharedentries>(TestDataUtil
                .getTestCaseType(this), Test_Getsharedentries.class)
                .provideData();
    }

	/**
	 * Ids the listing is expected to return, in the order they were shared; checkList compares by
	 * position, so order matters. Entries shared under -21 and -23 are never added here, so the
	 * tests expect the listing to leave them out.
	 */
	private ArrayList<String> sharelist = new ArrayList<String>();

	/**
	 * File ids only, in sharing order; compared against the kind 2 listing.
	 */
	private ArrayList<String> sharefilelist = new ArrayList<String>();

	/**
	 * Folder ids only, in sharing order; compared against the kind 1 listing.
	 */
	private ArrayList<String> sharefolderlist = new ArrayList<String>();

	@BeforeClass
	public void setup() throws Exception {
		// Reuses the upload test's setup with a count of 7 to create the root, backup and
		// search-criteria file lists this setup shares from.
		Test_Getlatestuploads upload = new Test_Getlatestuploads();
		upload.setCount(7);

		upload.initial(this);
		upload.setup();

		ArrayList<FileBase> filelist_root = upload.getFilelist_root();
		ArrayList<FileBase> filelist_backup = upload.getFilelist_backup();
		ArrayList<FileBase> filelist_noround = upload.getFilelist_Searchcriteria();

		// id holds the most recently shared or created entry; fileid ends up as the first root
		// file id, shared or not.
		String id = null, fileid = null;

		// Shares each odd-index or infected root file, then creates and shares a new root folder,
		// so files and folders alternate in the expected lists. With 7 files and none infected,
		// indices 1, 3 and 5 qualify, adding 3 files and 3 folders.
		for (int i = 0; i < filelist_root.size(); i++) {
			if (i % 2 == 1 || filelist_root.get(i).getInfected() == 1) {
				if (filelist_root.get(i).getInfected() == 1) {
					// 要checkfile的狀態
					System.out.println();
				}

				// Each share is preceded by a 200 ms wait; the tests expect sortby 0 to return
				// entries in the order they were shared.
				ThreadUtil.sleep(200L);
				// In setshareentry the third argument is "1" for a file id and "0" for a folder
				// id, as used throughout this setup.
				FileRelayApi.setshareentry(getTokenPack(), getUserid(), "1",
						id = filelist_root.get(i).getId());
				sharelist.add(id);
				sharefilelist.add(id);

				// #補一個folder在日期前後的順序關係
				id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
						FileRelayUtil.createTestFolderName());

				ThreadUtil.sleep(200L);
				FileRelayApi.setshareentry(getTokenPack(), getUserid(), "0", id);
				sharelist.add(id);
				sharefolderlist.add(id);
			}

			// Set only once, at index 0, so it names the first root file whether or not that file
			// was shared.
			if (fileid == null) {
				fileid = filelist_root.get(i).getId();
			}
		}

		// #not time
		String _folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		// Adds DataAccess2FsEntry rows for a new unshared folder and for the first root file;
		// neither is added to the expected lists.
		DataAccess2FsEntry.insertDataAccess2FsEntry(getServicegatewayUrl(),
				"0", _folderid);
		DataAccess2FsEntry.insertDataAccess2FsEntry(getServicegatewayUrl(),
				"1", fileid);

		// #related folder id in recyclebin
		_folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		FileRelayApi.setshareentry(getTokenPack(), getUserid(), "0", id);

		// Sets the deleted flag on the second new folder directly through UserEntryUtil rather
		// than through the API.
		UserEntryUtil.update_folder_isdeleted(getFactory().getEnv(),
				getServicegatewayUrl(), _folderid);

		// Only backup files whose isorigdeleted is "0" are shared and expected; odd indices among
		// them are then removed with fileRemove, yet stay in the expected lists.
		for (int i = 0; i < filelist_backup.size(); i++) {
			id = filelist_backup.get(i).getId();

			// isdeleted 和 isorigdeleted
			// isdeleted=0,isorigdeleted=1 不可被分享(無意義)
			// isdeleted=1,isorigdeleted=0 則可被分享(與原始位置無關)
			if (filelist_backup.get(i).getIsorigdeleted().equals("0")) {
				ThreadUtil.sleep(200L);
				FileRelayApi.setshareentry(getTokenPack(), getUserid(), "1", id);
				sharelist.add(id);
				sharefilelist.add(id);

				// The odd test uses the index in the whole backup list, not the count of files
				// shared so far.
				if (i % 2 == 1) {
					FileRelayApi.fileRemove(getTokenPack(), getUserid(), id, true, "seq");
				}
			}
		}

		// Shares odd-index search-criteria files; with 7 files that is indices 1, 3 and 5.
		for (int i = 0; i < filelist_noround.size(); i++) {
			if (i % 2 == 1) {
				ThreadUtil.sleep(200L);
				FileRelayApi.setshareentry(getTokenPack(), getUserid(), "1",
						(id = filelist_noround.get(i).getId()));
				sharelist.add(id);
				sharefilelist.add(id);
			}
		}

		// In each of these parents a folder and an uploaded file are shared, but neither id is
		// recorded, so every listing test expects them absent.
		String[] not_search = { "-21", "-23" };

		for (String not_search_root : not_search) {
			id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), not_search_root,
					FileRelayUtil.createTestFolderName());

			FileRelayApi.setshareentry(getTokenPack(), getUserid(), "0", id);
			// The upload returns the new file's id, which replaces the folder id before the file
			// is shared.
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), not_search_root,
					FileRelayUtil.createTestFileName(),
					new RandomByteGenerateInputStream(0), 8192).getFileid();
			FileRelayApi.setshareentry(getTokenPack(), getUserid(), "1", id);
			// 因為-21,-23是根目錄所以不做set isdeleted
		}

		// Last step of setup: clears the user's recycle bin through the asynchronous delete call.
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getUserid());
	}

	/**
	 * A token object carrying only the inforelay endpoint and a bad token string must get status
	 * 2.
	 */
	@Test(description = "")
	public void getsharedentries_error_token() throws Exception {
		Token token = new Token();
		token.setToken("error!");
		token.setInforelay(getTokenPack().getInforelay());

		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(token,
				getUserid(), null, null, null, null, null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 2);
	}

	/**
	 * Same as the bad-token case, with a null token string; status 2 is expected.
	 */
	@Test(description = "")
	public void getsharedentries_null_token() throws Exception {
		Token token = new Token();
		token.setToken(null);
		token.setInforelay(getTokenPack().getInforelay());

		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(token,
				getUserid(), null, null, null, null, null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 2);
	}

	/**
	 * With every option null the call must return exactly 10 entries, in reverse sharing order, so
	 * sharelist must hold at least 10 ids.
	 */
	@Test(description = "")
	public void getsharedentries_check_default() throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), null, null, null, null, null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), 10);
		checkList(sharelist, getsharedentries.getEntries(), false);
	}

	/**
	 * Expects status 225 for bound "1" with default options, for sortby 3 with bound "1", and for
	 * a bound from a page-size-1 default listing reused with sortby 1.
	 */
	@Test(description = "")
	public void getsharedentries_status_003() throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), null, null, null, null, "1", false);
		Assert.assertEquals(getsharedentries.getStatus(), 225);

		getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
				null, null, "3", null, "1", false);
		Assert.assertEquals(getsharedentries.getStatus(), 225);

		getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
				null, "1", null, null, null, false);

		getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
				null, null, "1", null, getsharedentries.getLastentrybound(), false);
		Assert.assertEquals(getsharedentries.getStatus(), 225);
	}

	/**
	 * Larger than the number of shared entries, so one page holds them all.
	 */
	private final String PageSzie = "100";

	/**
	 * Ascending returns every expected id in sharing order; asking again with the returned bound
	 * gives status 0 with null entries and null bound, the end marker; descending returns the
	 * reverse.
	 */
	@Test(description = "")
	public void getsharedentries_all_pagesize_100() throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), "0", PageSzie, "0", "0", null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), sharelist
				.size());
		checkList(sharelist, getsharedentries.getEntries(), true);

		getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
				"0", PageSzie, "0", "0", getsharedentries.getLastentrybound(), false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNull(getsharedentries.getEntries());
		Assert.assertNull(getsharedentries.getLastentrybound());

		getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
				"0", PageSzie, "0", "1", null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), sharelist
				.size());
		checkList(sharelist, getsharedentries.getEntries(), false);
	}

	/**
	 * Follows the bound in pages of 5 until it is null, skipping pages with null entries; with 12
	 * expected ids, pages of 5, 5 and 2 would be joined.
	 */
	@Test(description = "")
	public void getsharedentries_all_pagesize_5() throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), "0", "5", "0", "0", null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), 5);

		List<Sharedentry> list = new ArrayList<Sharedentry>();
		list.addAll(getsharedentries.getEntries());
		while (getsharedentries.getLastentrybound() != null) {
			getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
					"0", "5", "0", "0", getsharedentries.getLastentrybound(), false);
			Assert.assertEquals(getsharedentries.getStatus(), 0);
			if (getsharedentries.getEntries() != null) {
				list.addAll(getsharedentries.getEntries());
			}
		}

		// The joined pages must match sharelist in ascending sharing order.
		checkList(sharelist, list, true);
	}

	/**
	 * sortby 1 ascending must match the ids sorted numerically ascending.
	 */
	@Test(description = "")
	public void getsharedentries_all_pagesize_5_sortby_1() throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), "0", "5", "1", "0", null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), 5);

		List<Sharedentry> list = new ArrayList<Sharedentry>();
		list.addAll(getsharedentries.getEntries());
		while (getsharedentries.getLastentrybound() != null) {
			getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
					"0", "5", "1", "0", getsharedentries.getLastentrybound(), false);
			Assert.assertEquals(getsharedentries.getStatus(), 0);
			if (getsharedentries.getEntries() != null) {
				list.addAll(getsharedentries.getEntries());
			}
		}

		checkList(sort(sharelist), list, true);
	}

	/**
	 * sortby 1 with direction 1 must match the numeric order reversed.
	 */
	@Test(description = "")
	public void getsharedentries_all_pagesize_5_sortby_1_sortdirection_1()
			throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), "0", "5", "1", "1", null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), 5);

		List<Sharedentry> list = new ArrayList<Sharedentry>();
		list.addAll(getsharedentries.getEntries());
		while (getsharedentries.getLastentrybound() != null) {
			getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
					"0", "5", "1", "1", getsharedentries.getLastentrybound(), false);
			Assert.assertEquals(getsharedentries.getStatus(), 0);
			if (getsharedentries.getEntries() != null) {
				list.addAll(getsharedentries.getEntries());
			}
		}

		checkList(sort(sharelist), list, false);
	}

	/**
	 * kind 1 paged by 3 must return exactly the shared folders in sharing order.
	 */
	@Test(description = "")
	public void getsharedentries_kind_1_pagesize_3() throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), "1", "3", "0", "0", null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), 3);

		List<Sharedentry> list = new ArrayList<Sharedentry>();
		list.addAll(getsharedentries.getEntries());
		while (getsharedentries.getLastentrybound() != null) {
			getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
					"1", "3", "0", "0", getsharedentries.getLastentrybound(), false);
			Assert.assertEquals(getsharedentries.getStatus(), 0);

			if (getsharedentries.getEntries() != null) {
				list.addAll(getsharedentries.getEntries());
			}
		}

		checkList(sharefolderlist, list, true);
	}

	/**
	 * kind 2 paged by 3 must return exactly the shared files in sharing order.
	 */
	@Test(description = "")
	public void getsharedentries_kind_2_pagesize_3() throws Exception {
		Getsharedentries getsharedentries = FileRelayApi.getsharedentries(
				getTokenPack(), getUserid(), "2", "3", "0", "0", null, false);
		Assert.assertEquals(getsharedentries.getStatus(), 0);
		Assert.assertNotNull(getsharedentries.getEntries());
		Assert.assertNotNull(getsharedentries.getLastentrybound());
		Assert.assertEquals(getsharedentries.getEntries().size(), 3);

		List<Sharedentry> list = new ArrayList<Sharedentry>();
		list.addAll(getsharedentries.getEntries());
		while (getsharedentries.getLastentrybound() != null) {
			getsharedentries = FileRelayApi.getsharedentries(getTokenPack(), getUserid(),
					"2", "3", "0", "0", getsharedentries.getLastentrybound(), false);
			Assert.assertEquals(getsharedentries.getStatus(), 0);

			if (getsharedentries.getEntries() != null) {
				list.addAll(getsharedentries.getEntries());
			}
		}

		checkList(sharefilelist, list, true);
	}

	/**
	 * Returns a copy of the ids in numeric order, leaving src unchanged; "10", "9", "100" become
	 * "9", "10", "100", not string order. Any non-numeric id throws NumberFormatException.
	 */
	public ArrayList<String> sort(ArrayList<String> src) {
		@SuppressWarnings("unchecked")
		ArrayList<String> clone = (ArrayList<String>) src.clone();
		Collections.sort(clone, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				long fileid1, fileid2;
				fileid1 = Long.parseLong(o1);
				fileid2 = Long.parseLong(o2);
				return ((int) (fileid1 - fileid2));
			}
		});
		return clone;
	}

	/**
	 * Compares entries to expected ids by position after copying, and reversing the copy when
	 * descending. Fewer entries than expected still pass, while more entries make clone.get throw
	 * IndexOutOfBoundsException.
	 */
	public void checkList(ArrayList<String> src,
			List<Sharedentry> shareentries, boolean isASC) throws Exception {

		@SuppressWarnings("unchecked")
		ArrayList<String> clone = (ArrayList<String>) src.clone();
		if (!isASC) {
			Collections.reverse(clone);
		}
		int count = 0;
		for (Sharedentry row : shareentries) {
			if (!row.getId().equals(clone.get(count))) {
				System.out.println();
			}
			// The entry id is used as the failure message.
			Assert.assertEquals(row.getId(), clone.get(count), row.getId());

			checkEntry(row);
			count++;
		}
	}

	/**
	 * Checks one listed entry against the entry info call and against the file or folder record
	 * found under that info's parent.
	 */
	public void checkEntry(Sharedentry entry) throws APIException, IOException,
			ParseException {
		// The entry's isfolder value "1" marks a folder and selects which lookups follow.
		boolean isfolder = entry.getIsfolder().equals("1");

		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				isfolder, entry.getId(), true);

		FileBase filebase = isfolder ? FileRelayApi.findfolder(getTokenPack(),
				getUserid(), entryinfo.getParent(), entry.getId()) : FileRelayApi
				.findFile(getTokenPack(), getUserid(), entryinfo.getParent(), entry
						.getId());

		// The record's isbackup is turned into a String before comparing, since the entry holds it
		// as text.
		Assert.assertEquals(entry.getIsbackup(), String.valueOf(filebase
				.getIsbackup()));

		Assert.assertEquals(entry.getIsorigdeleted(), filebase.getIsorigdeleted());

		Assert.assertEquals(entry.getMarks(), filebase.getMarkid());

		Assert.assertEquals(entry.getParent(), entryinfo.getParent());

		// Folder names are compared directly here; file names are checked below because an
		// infected file's display name carries a prefix.
		if (isfolder) {
			Assert.assertEquals(entry.getRawentryname(), filebase
					.getRealdisplay());
		}

		Assert.assertEquals(entry.getCreatedtime(), entryinfo.getCreatedtime());

		Assert.assertEquals(entry.getIspublic(), filebase.getIspublic());
		// Every listed entry must be public, with ispublic equal to "1".
		Assert.assertEquals(entry.getIspublic(), "1");

		if (!isfolder) {
			// An infected file's display name must start with "(virus infected)" and contain the
			// raw name after position 0, e.g. "(virus infected)a.txt" holds "a.txt" at index 16.
			if (filebase.getIsinfected().equals("1")) {
				// 有病毒符號(virus infected)
				System.out.println();
				Assert
						.assertTrue(filebase.getRealdisplay().startsWith(
								"(virus infected)"));
				Assert.assertTrue(filebase.getRealdisplay().indexOf(
						entry.getRawentryname()) > 0);
			} else {
				Assert.assertEquals(entry.getRawentryname(), filebase
						.getRealdisplay());
			}
			Assert.assertEquals(entry.getIsinfected(), filebase.getIsinfected());
		}

		Assert.assertEquals(entry.getSize(), filebase.getSize());
		// settime的檢查
		String sharedtime = DataAccess2FsEntry
				.getCreatedTimeDataAccess2FsEntry_EntryId(getFactory().getEnv(),
				 getServicegatewayUrl(), entry.getId(), entry
						.getIsfolder());
		// The sharing time is checked only when a DataAccess2FsEntry created time exists. Both
		// values go from the millisecond pattern to the seconds pattern, so 12:00:00.123 and
		// 12:00:00.987 compare equal.
		if (sharedtime != null) {
			Assert
					.assertEquals(DateUtilities.getDate(sharedtime,
							"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"),
							DateUtilities.getDate(entry
									.getSharingavailabletime(),
									"yyyy-MM-dd HH:mm:ss.SSS",
									"yyyy-MM-dd HH:mm:ss"));
		}

		// lastchangetime檢查
		if (filebase.getAttribute() != null) {
			// A file's lastchangetime must equal its record's last write time; a folder's must be
			// null.
			if (!isfolder) {
				Assert.assertEquals(entry.getLastchangetime(), filebase
						.getAttribute().getLastwritetime());
			} else {
				Assert.assertNull(entry.getLastchangetime());
			}

			// When the record has attributes, the entry must carry them with equal creation, last
			// access and last write times.
			Assert.assertNotNull(entry.getAttribute());
			Assert.assertEquals(entry.getAttribute().getCreationtime(), filebase
					.getAttribute().getCreationtime());

			Assert.assertEquals(entry.getAttribute().getLastaccesstime(),
					filebase.getAttribute().getLastaccesstime());

			Assert.assertEquals(entry.getAttribute().getLastwritetime(),
					filebase.getAttribute().getLastwritetime());
		} else {
			// When the record has no attributes, the entry must have none either.
			Assert.assertNull(entry.getAttribute());
		}
	}

}
