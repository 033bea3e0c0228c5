/*
 * Exercises the info relay's latest-changed-files query for one test user, checking status codes
 * and the returned entries against file lists whose order is computed locally. Setup uploads and
 * backdates one file and borrows the four file lists built by a Test_Getlatestuploads helper. It
 * then re-uploads the first and last files of the root and SyncCenter lists one second apart, and
 * sorts the root, SyncCenter and canSearch lists by last change time read from the user file
 * table. Each test calls FileRelayApi.getlatestchangefiles with a top count, a comma-separated
 * target root list and a sort direction. It then hands the entries to checkList, which matches
 * them by position and delegates per-entry checks to the helper.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Getlatestchangeuploadfiles;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.LastChangeEntry;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "Info")
public class Test_Getlatestchangefiles extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * The four lists come from the helper in setup; all but filelist_backup are then replaced by
	 * sorted copies in ascending change-time order, and the tests use them as expected results.
	 */
	private ArrayList<FileBase> filelist_canSearch = null;
	private ArrayList<FileBase> filelist_root = null;
	private ArrayList<FileBase> filelist_backup = null;
	private ArrayList<FileBase> filelist_SyncCenter = null;
	/**
	 * Helper whose setup builds the lists and whose checkEntry validates each returned entry; it
	 * stays null until setup runs.
	 */
	private Test_Getlatestuploads upload;
	/**
	 * Number of entries expected when the top parameter is omitted, as in
	 * getlatestchangeuploadfiles_null_top.
	 */
	public static final int Default_top = 10;

	/**
	 * Looks up the entry's parent and real display name, then uploads again to the same file id
	 * under that parent and name through the web relay, so the file keeps its id and location
	 * while receiving a new upload.
	 */
	private void reusefileid(String fileid) throws APIException, IOException {
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, fileid, true);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(info.getParent());
		initbean.setFi(fileid);
		initbean.setNatoBase64(info.getRealdisplay());
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), initbean,
				new RandomByteGenerateInputStream(0L), 8192);
	}

	@BeforeClass
	public void setup() throws Exception {
		// Uploads a file with a generated test name under parent "0", the same target root that
		// most tests query.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), 8192);
		// Calendar is lenient by default, so subtracting one from January's month rolls over to
		// December of the previous year rather than failing.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 1);
		// Writes the backdated day, formatted as yyyy-MM-dd, as the time of the file just
		// uploaded.
		UserEntryUtil.updateFileTime(null, getServicegatewayUrl(),
				finishbinaryupload.getFileid(), new SimpleDateFormat(
						"yyyy-MM-dd").format(c.getTime()));
		// The helper must get the gateway URL and token pack before its own setup runs, since that
		// setup creates the files these lists describe.
		upload = new Test_Getlatestuploads();
		upload.setServicegatewayUrl(getServicegatewayUrl());
		upload.setTokenPack(getTokenPack());
		upload.setup();
		filelist_canSearch = upload.getFilelist_canSearch();
		filelist_root = upload.getFilelist_root();
		filelist_backup = upload.getFilelist_backup();
		filelist_SyncCenter = upload.getFilelist_SyncCenter();
		// Each one-second pause separates the re-uploads of the first and last root and SyncCenter
		// files in time, so their change times are less likely to tie and fall back to the file-id
		// order in sort.
		ThreadUtil.sleep(1000);
		reusefileid(filelist_root.get(0).getId());
		ThreadUtil.sleep(1000);
		reusefileid(filelist_SyncCenter.get(0).getId());
		ThreadUtil.sleep(1000);
		reusefileid(filelist_root.get(filelist_root.size() - 1).getId());
		ThreadUtil.sleep(1000);
		reusefileid(filelist_SyncCenter.get(filelist_SyncCenter.size() - 1)
				.getId());
		// Sorting happens only after the re-uploads, because the comparator reads change times
		// from the user file table at sort time; sorting earlier would keep the old order.
		// filelist_backup is left in the helper's order.
		filelist_root = sort(filelist_root);
		filelist_SyncCenter = sort(filelist_SyncCenter);
		filelist_canSearch = sort(filelist_canSearch);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
				.getUserid());
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_error_token() throws APIException,
			IOException {
		// A token object carrying a fake token string but the real info relay address, so the
		// request reaches the server and must be rejected with status 2 and no entries.
		Token token = new Token();
		token.setToken("error!");
		token.setInforelay(getTokenPack().getInforelay());
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(token, getTokenPack().getUserid(), null,
						null, null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 2);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_null_token() throws APIException,
			IOException {
		// Same as the previous test except that the token string is never set; the server must
		// answer with the same status 2.
		Token token = new Token();
		token.setInforelay(getTokenPack().getInforelay());
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(token, getTokenPack().getUserid(), null,
						"0", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 2);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_top_100() throws APIException,
			IOException {
		// With top 100, root "0" and direction "1", the whole root list is expected, newest first;
		// the size check holds only while the root list has at most 100 files.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "100", "0", "1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(),
				filelist_root.size());
		checkList(filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfile() throws APIException, IOException {
		// Only the upper bound is checked, so this passes whether the root holds fewer or more
		// than 21 files.
		int top = 21;
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), String.valueOf(top), "0",
						"1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertTrue(getlatestchangeuploadfiles.getEntries().size() <= top);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_top_10000() throws APIException,
			IOException {
		// A top far above the root size still returns exactly the root list, so the count is
		// capped by the data, not by the request.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "10000", "0", "1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(),
				filelist_root.size());
		checkList(filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_top_maxlong_value()
			throws APIException, IOException {
		// Long.MAX_VALUE as top must be rejected with status 3 instead of being clamped.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(),
						String.valueOf(Long.MAX_VALUE), "0", "1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 3);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_null_top() throws APIException,
			IOException {
		// Omitting top must yield Default_top entries, which needs at least ten root files; status
		// is not asserted here.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), null, "0", "1", false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(),
				Default_top);
		checkList(filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_null_targetroot()
			throws APIException, IOException {
		// A missing target root and the single root "-13" both give status 225.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", null, null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 225);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_FOLDERID_Searchcriteria_targetroot()
			throws APIException, IOException {
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", "-13", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 225);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_FOLDERID_Encrypted_targetroot()
			throws APIException, IOException {
		// Root "-15" alone, and lists pairing it with "-1", the non-numeric "a" or "2", are
		// accepted with status 0 but return no entries at all.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", "-15", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_multi_targetroot()
			throws APIException, IOException {
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", "-15,-1", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_multi_targetroot_a()
			throws APIException, IOException {
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", "-15,-1,a,2",
						null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_multi_targetroot_with_root()
			throws APIException, IOException {
		// Adding "0" to those roots yields exactly the root list, so the other ids contribute
		// nothing.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "100", "-15,-1,0", null,
						false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(),
				filelist_root.size());
		checkList(filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_targetroot_with_backup()
			throws APIException, IOException {
		// Root "-3" must return exactly filelist_backup, checked in reverse of the helper's order,
		// since that list is not sorted in setup.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "501", "-3", null,
						false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(),
				filelist_backup.size());
		checkList(filelist_backup, getlatestchangeuploadfiles.getEntries(),
				false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_null_sortdirection()
			throws APIException, IOException {
		// With top 1 and no direction, the single entry must be the newest root file, the same
		// result as direction "1".
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", "0", null, false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), 1);
		checkList(filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_sortdirection_0()
			throws APIException, IOException {
		// Direction "0" is the only case checked with isASC true, so the one entry must be the
		// oldest root file after sorting.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", "0", "0", false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), 1);
		checkList(filelist_root, getlatestchangeuploadfiles.getEntries(), true);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_sortdirection_1()
			throws APIException, IOException {
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "1", "0", "1", false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), 1);
		checkList(filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_all_sortdirection()
			throws APIException, IOException {
		// Roots "0,-3,-5" with top 505 must return the whole filelist_canSearch list, newest
		// first.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "505", "0,-3,-5", null,
						false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(),
				filelist_canSearch.size());
		checkList(filelist_canSearch, getlatestchangeuploadfiles.getEntries(),
				false);
	}

	@Test(description = "")
	public void getlatestchangeuploadfiles_merge_sortdirection()
			throws APIException, IOException {
		// The repeated "-5" must not duplicate entries: the expected list is backup plus
		// SyncCenter once each, re-sorted by change time so the merged order interleaves both.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi
				.getlatestchangefiles(getTokenPack(),
						getTokenPack().getUserid(), "505", "-5,-3,-5", null,
						false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		ArrayList<FileBase> tmp = new ArrayList<FileBase>();
		tmp.addAll(filelist_backup);
		tmp.addAll(filelist_SyncCenter);
		tmp = sort(tmp);
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(),
				tmp.size());
		checkList(tmp, getlatestchangeuploadfiles.getEntries(), false);
	}

	/**
	 * Returns a sorted shallow copy and leaves src untouched. The comparator queries the user file
	 * table for both files on every comparison, so the order reflects the times current during the
	 * sort.
	 */
	public ArrayList<FileBase> sort(ArrayList<FileBase> src) {
		ArrayList<FileBase> clone = (ArrayList<FileBase>) src.clone();
		Collections.sort(clone, new Comparator<FileBase>() {
			@Override
			public int compare(FileBase o1, FileBase o2) {
				String time1 = UserEntryUtil.getUserFileTable(null,
						getServicegatewayUrl(), o1.getId()).getLastChangeTime();
				String time2 = UserEntryUtil.getUserFileTable(null,
						getServicegatewayUrl(), o2.getId()).getLastChangeTime();
				// The last change time is stored as a numeric string; parseLong throws
				// NumberFormatException if it is not.
				long time_1 = Long.parseLong(time1);
				long time_2 = Long.parseLong(time2);
				// Ascending order: times 1000 and 2000 give -1000, putting the older file first;
				// on equal times ids "7" and "5" give 2, putting id 5 first.
				if ((time_1 - time_2) == 0) {
					// 當修改時間一樣時，怎使用fileid排序。
					return (int) (Long.parseLong(o1.getId()) - Long
							.parseLong(o2.getId()));
				}
				return (int) (time_1 - time_2);
			}

		});
		return clone;
	}

	/**
	 * src is expected in ascending order and is reversed into a copy for descending results. The
	 * i-th returned entry must then have the id of the i-th expected file. Only as many positions
	 * as the server returned are compared, so ascending [A,B,C] with isASC false and one entry
	 * expects C.
	 */
	public void checkList(ArrayList<FileBase> src,
			List<LastChangeEntry> lastChangeEntries, boolean isASC)
			throws APIException, IOException {
		@SuppressWarnings("unchecked")
		ArrayList<FileBase> clone = (ArrayList<FileBase>) src.clone();
		if (!isASC) {
			Collections.reverse(clone);
		}
		int count = 0;
		// Each entry is passed to checkEntry only after its id assertion passes, so field checks
		// never run on a mismatched entry.
		for (LastChangeEntry row : lastChangeEntries) {
			if (!row.getId().equals(clone.get(count).getId())) {
				for (int i = 0; i < src.size(); i++) {
					if (row.getId().equals(clone.get(i).getId())) {
						System.out.println();
					}
				}
				System.out.println();
			}
			Assert.assertEquals(row.getId(), clone.get(count).getId());
			checkEntry(row);
			count++;
		}
	}

	/**
	 * Delegates to the helper's checkEntry, so setup must have run to create the helper.
	 */
	public void checkEntry(LastChangeEntry entry) throws APIException,
			IOException {
		upload.checkEntry(entry);
	}
}
