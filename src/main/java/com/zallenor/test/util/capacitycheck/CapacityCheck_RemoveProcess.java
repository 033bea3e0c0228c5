/*
 * Exercises the server's space accounting for removals. Each scenario reads an account's used
 * space and used quota as a baseline, uploads random-byte files into folders supplied by a
 * CapacityCheck_PrepareData, removes files or folders through FileRelayApi and empties the recycle
 * bin. It then asserts that used space, used quota and per-folder tree sizes match the expected
 * values. Every scenario first calls data.preparedefaultdata() and reads its own before-values, so
 * each compares only against figures it took itself. startremove_and_check runs the private
 * scenarios in a fixed order, while the multi-remove checks are public and called on their own.
 * Expected growth is counted in multiples of one per-instance file size, and when the data set
 * does not add capacity, used space must stay at its baseline.
 */
package com.zallenor.test.util.capacitycheck;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.Test_Getvideosnapshot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;

public class CapacityCheck_RemoveProcess {
	private CapacityCheck_PrepareData data;
	private TestEnv env;
	private String account;
	/**
	 * Passed as the last argument of the remove calls in the folder scenarios; it stays null when
	 * the three-argument constructor is used, and startremove_from_root passes null explicitly
	 * instead.
	 */
	private String computerseq;

	/**
	 * Size in bytes of every file uploaded through addFile(parent). (long)(1024*Math.random())
	 * yields 0 to 1023, so the value lies between 100 and 1123 and is fixed for the instance.
	 * Because those files all share it, expected totals are plain multiples: at 500, two uploads
	 * add 1000.
	 */
	private long fileszie = (long) (1024 * Math.random()) + 100;
	private CapacityCheckUtil util;
	/**
	 * Gates the quota assertion in checkusedquota; it is initialised true and not reassigned
	 * anywhere in this class.
	 */
	private boolean checkusedquota = true;
	/**
	 * Optional; when non-null, startremove_at_root also uploads a video file and requests a
	 * snapshot of it, otherwise that step is skipped.
	 */
	private TestDataFactory testDataFactory;
	private String servicegateway;

	/**
	 * Binds the checks to the lab environment and builds the CapacityCheckUtil from it and the
	 * service gateway; that util supplies every used-space, used-quota and folder-tree reading the
	 * scenarios assert on.
	 */
	public CapacityCheck_RemoveProcess(CapacityCheck_PrepareData data, String account, String servicegateway) {
		this.data = data;
		this.env = TestEnv.lab;
		this.account = account;
		TestEnv env = this.env;
		this.servicegateway = servicegateway;
		util = new CapacityCheckUtil(env, servicegateway);
	}

	/**
	 * Delegates first, so util already exists when the computer sequence is stored for later
	 * remove calls.
	 */
	public CapacityCheck_RemoveProcess(CapacityCheck_PrepareData data, String account, String servicegateway,
			String computerseq) {
		this(data, account, servicegateway);
		this.computerseq = computerseq;
	}

	/**
	 * Uses the instance's fixed size, which keeps each upload in step with the multiples the
	 * scenarios assert.
	 */
	public String addFile(String parent) throws APIException, IOException {
		return addFile(parent, fileszie);
	}

	/**
	 * Uploads exactly fileszie random bytes under the given folder id with a generated test name
	 * and returns the new file id; the parameter shadows the field, so callers such as
	 * start_remove_multi_ids can pass their own sizes. The pending tree-size-and-quota tool runs
	 * before the id is returned, so any reading a caller takes right afterwards comes after that
	 * step.
	 */
	public String addFile(String parent, long fileszie) throws APIException, IOException {
		String fileid = WebRelayApi
				.binaryupload(data.getToken().getWebrelay(), data.getToken().getToken(), parent,
						FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(fileszie), 8192)
				.getFileid();
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		return fileid;
	}

	/**
	 * The before-value is the expected side, so while the flag is true, the quota read after
	 * uploads or removals must equal the one read before them, unchanged in both directions.
	 */
	private void checkusedquota(long capacity, long addfilesizef, long _capacity) {
		if (checkusedquota)
			Assert.assertEquals(_capacity, capacity);
	}

	/**
	 * The insert_Recal row and the pending tool run come before any scenario, so every baseline
	 * below is read after them.
	 */
	public void startremove_and_check() throws APIException, IOException {
		PendingUpdateTreeSizeAndQuotaUtil.insert_Recal(env, servicegateway, account);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// The whole-root removal runs only when the prepared root id is the string "0"; the other
		// four scenarios run in every case, each after its own preparedefaultdata.
		if (data.getRoot().equals("0"))
			startremove_at_root();
		startremove_from_root();
		start_remove_from_normal_folder();
		start_remove_from_normal_folder_is_child_only();
		start_remove_multi_ids();
	}

	/**
	 * Adds one file to the root and one to folder a, then removes them in two steps, emptying the
	 * recycle bin after each. With fileszie 500 and a 10000 baseline on an adding account, used
	 * space reads 11000, then 10500 once the root file is gone, then 10000 once folder a is gone;
	 * on a non-adding account all three reads stay 10000.
	 */
	private void startremove_from_root() throws APIException, IOException {
		data.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		long capacity = util.getUsedQuota(account);
		String fileid = addFile(data.getRoot());
		addFile(data.getNormalfoldera());
		long _usedspace = util.getUsedSpace(account);
		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie * 2));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		long _capacity = util.getUsedQuota(account);
		checkusedquota(capacity, fileszie * 2, _capacity);

		// fileremove(root) & clearrecyclebin
		FileRelayApi.fileRemove(data.getToken(), data.getUserid(), fileid, true, null);
		// The bin is emptied before the next reading, and the assertion after it expects the
		// file's size to be gone at that point.
		clear();
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie, _capacity);
		// folderremove(root) & clearrecyclebin
		FileRelayApi.folderRemove(data.getToken(), data.getNormalfoldera(), true, null);
		clear();
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		Assert.assertEquals(_usedspace, usedspace);
		checkusedquota(capacity, 0, _capacity);
	}

	/**
	 * Empties the account's recycle bin through the async-delete call; the non-deprecated
	 * scenarios call it after each remove and before reading space or tree sizes, and their
	 * assertions rely on that order.
	 */
	private void clear() throws APIException, IOException {
		InfoRelayApi.clearrRcyclebin_Asyncdel(data.getToken(), data.getUserid());
	}

	/**
	 * Fills the root with content of several kinds, removes the root with the two-flag form and
	 * checks that used space and quota return exactly to the before-values. Between steps it
	 * requests a full-text companion for uploaded files and, when a factory is set, a video
	 * snapshot, sleeping 3 seconds after each request; the intermediate used-space reads are
	 * overwritten without being asserted.
	 */
	private void startremove_at_root() throws APIException, IOException {
		data.preparedefaultdata();
		long usedspace_before = util.getUsedSpace(account);
		long capacity_before = util.getUsedQuota(account);
		String fileid = addFile(data.getRoot());
		long _usedspace = util.getUsedSpace(account);

		// ----------------- start fulltext test
		WebRelayApi.webrelay_getfulltextcompanion(data.getToken().getWebrelay(), data.getToken().getToken(), fileid,
				"0", null, null);
		ThreadUtil.sleep_sec(3);

		// ----------------- start videosnapshot test
		if (getTestDataFactory() != null) {
			Test_Getvideosnapshot factory = new Test_Getvideosnapshot();
			factory.setFactory(getTestDataFactory());
			// This upload reads a stored wmv file instead of random bytes and goes to the root
			// through the Initbinaryupload form, whose setPa carries the parent folder id.
			File file = new File(TestDataSourceUtil.getWmv("10sec2.wmv"));
			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa(data.getRoot());
			initbean.setNatoBase64(FileRelayUtil.createTestFileName("wmv", new String[] { "10sec2" }));
			Finishbinaryupload finishbinaryupload = WebRelayApi
					.binaryupload(data.getToken().getWebrelay(), data.getToken().getToken(), initbean, new FileInputStream(file),
							8192);

			_usedspace = util.getUsedSpace(account);
			WebRelayApi.webrelay_getvideosnapshot(data.getToken().getWebrelay(), data.getToken().getToken(), finishbinaryupload.getFileid(), "0", null);
			ThreadUtil.sleep_sec(3);
		}

		String fileid2 = addFile(data.getNormalfoldera());
		_usedspace = util.getUsedSpace(account);
		// ----------------- start fulltext test
		WebRelayApi.webrelay_getfulltextcompanion(data.getToken().getWebrelay(), data.getToken().getToken(), fileid2,
				"0", null, null);
		ThreadUtil.sleep_sec(3);

		// Adds an empty folder under the root, then marks it hidden before the root removal, so
		// the removal also meets a hidden entry.
		String folderid = FileRelayApi.folderCreate(data.getToken(), data.getUserid(), data.getRoot(),
				FileRelayUtil.createTestFolderName());
		// mark the new folder as hidden
		UserEntryUtil.change_folder_to_hidden(env, servicegateway, folderid, 100);

		// The following clear and assertions expect everything added above, the video included, to
		// be gone from used space and quota.
		FileRelayApi.folderRemove(data.getToken(), data.getRoot(), true, true, null);
		clear();

		_usedspace = util.getUsedSpace(account);
		long _capacity = util.getUsedQuota(account);
		// The root id is the failure message, so a mismatch names the root that was emptied.
		Assert.assertEquals(_usedspace, usedspace_before, data.getRoot());
		Assert.assertEquals(_capacity, capacity_before, data.getRoot());
	}

	/**
	 * Places one file in folder c and one in folder f, checks tree sizes, then removes f's file
	 * and afterwards folder c as a whole. Index 0 of a getFolderBase result is read as the queried
	 * folder (the child-only scenario checks its id), and the loops over f's list skip folder a
	 * because a holds both files. With fileszie 400, f's entries other than a are 400 and a is
	 * 800; after the file removal they are 0 and 400; after removing c, a is 0 and used space is
	 * back at baseline.
	 */
	private void start_remove_from_normal_folder() throws APIException, IOException {
		data.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		long capacity = util.getUsedQuota(account);
		addFile(data.getNormalfolderc());// addfile:normalfoldera/c
		String fileidf = addFile(data.getNormalfolderf());// addfile:normalfoldera/f
		long _usedspace = util.getUsedSpace(account);
		long _capacity = util.getUsedQuota(account);
		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie * 2));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie * 2, _capacity);

		ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < pathf.size(); i++) {
			if (!pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(pathf.get(i).getTreeSize(), fileszie);
		}
		ArrayList<FolderBase> patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie * 2);

		FileRelayApi.fileRemove(data.getToken(), data.getUserid(), fileidf, true, computerseq);
		clear();
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);

		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie, _capacity);

		ArrayList<FolderBase> _pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < _pathf.size(); i++) {
			if (!_pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);
		}
		ArrayList<FolderBase> _patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), fileszie);

		// ------------------------clear folder
		FileRelayApi.folderRemove(data.getToken(), data.getNormalfolderc(), true, computerseq);
		clear();
		_pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < _pathf.size(); i++) {
			if (!_pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);
		}
		_patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), 0);
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		Assert.assertEquals(_usedspace, usedspace);
		checkusedquota(capacity, 0, _capacity);
	}

	// removes only the contents of folder c; the folder itself stays
	private void start_remove_from_normal_folder_is_child_only() throws APIException, IOException {
		data.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		long capacity = util.getUsedQuota(account);
		addFile(data.getNormalfolderc());// addfile:normalfoldera/c
		String fileidf = addFile(data.getNormalfolderf());// addfile:normalfoldera/f
		long _usedspace = util.getUsedSpace(account);
		long _capacity = util.getUsedQuota(account);
		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie * 2));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie * 2, _capacity);

		ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < pathf.size(); i++) {
			if (!pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(pathf.get(i).getTreeSize(), fileszie);
		}
		ArrayList<FolderBase> patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie * 2);

		FileRelayApi.fileRemove(data.getToken(), data.getUserid(), fileidf, true, computerseq);
		clear();
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);

		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie, _capacity);

		ArrayList<FolderBase> _pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < _pathf.size(); i++) {
			if (!_pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);
		}
		ArrayList<FolderBase> _patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), fileszie);

		// ------------------------clear folder
		FileRelayApi.folderRemove(data.getToken(), data.getNormalfolderc(), true, true, computerseq);
		clear();
		_pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < _pathf.size(); i++) {
			if (!_pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);
		}

		ArrayList<FolderBase> _pathc = util.getFolderBase(account, data.getNormalfolderc());
		Assert.assertNotNull(_pathc);
		Assert.assertEquals(_pathc.get(0).getId(), data.getNormalfolderc());
		Assert.assertEquals(_pathc.get(0).getTreeSize(), 0);

		_patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), 0);
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		Assert.assertEquals(_usedspace, usedspace);
		checkusedquota(capacity, 0, _capacity);
	}

	/**
	 * Adds 0 to 999 bytes to fileszie and truncates to a long; at fileszie 300 the result is 300
	 * to 1299, so each file gets its own size and only the running sum predicts used space.
	 */
	private long getRandomsize() {
		return (long) (fileszie + (Math.random() * 1000));
	}

	/**
	 * Checks removals that pass many ids in one call. Besides files in c and f, it creates a
	 * scratch folder under root and adds 40 randomly sized files: 10 in the scratch folder, 10 in
	 * the root, and one in each of 10 new subfolders of the scratch folder and 10 new folders
	 * under root. At fileszie 500 and a sum of 30000, an adding account grows by 31000; the
	 * removals bring it back to baseline plus 1000.
	 */
	private void start_remove_multi_ids() throws APIException, IOException {
		data.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		long capacity = util.getUsedQuota(account);
		List<CharSequence> fileidlist_normal = new ArrayList<CharSequence>();
		List<CharSequence> fileidlist_root = new ArrayList<CharSequence>();
		List<CharSequence> folderlist_root = new ArrayList<CharSequence>();
		List<CharSequence> folderlist_normal = new ArrayList<CharSequence>();
		addFile(data.getNormalfolderc());// addfile:normalfoldera/c
		String fileidf = addFile(data.getNormalfolderf());// addfile:normalfoldera/f
		// Accumulates exactly the sizes handed to addFile in the four loops, so it matches the
		// bytes uploaded beyond the two fixture files.
		long sum = 0;
		int count = 10;
		String _folder = FileRelayApi.folderCreate(data.getToken(), data.getUserid(), data.getRoot(),
				FileRelayUtil.createTestFolderName());

		long randomsize = -1;

		for (int i = 0; i < count; i++) {
			randomsize = getRandomsize();
			fileidlist_normal.add(addFile(_folder, randomsize));
			sum += randomsize;
		}
		for (int i = 0; i < count; i++) {
			randomsize = getRandomsize();
			fileidlist_root.add(addFile(data.getRoot(), randomsize));
			sum += randomsize;
		}

		String folder = null;
		for (int i = 0; i < count; i++) {
			randomsize = getRandomsize();
			folder = FileRelayApi.folderCreate(data.getToken(), data.getUserid(), _folder, FileRelayUtil.createTestFolderName());
			folderlist_normal.add(folder);
			addFile(folder, randomsize);
			sum += randomsize;
		}
		for (int i = 0; i < count; i++) {
			randomsize = getRandomsize();
			folder = FileRelayApi.folderCreate(data.getToken(), data.getUserid(), data.getRoot(), FileRelayUtil.createTestFolderName());
			folderlist_root.add(folder);
			addFile(folder, randomsize);
			sum += randomsize;
		}
		long _usedspace = util.getUsedSpace(account);
		long _capacity = util.getUsedQuota(account);

		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie * 2) + sum);
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}

		// Each remove call receives its list built with a ',' separator; both folder removals must
		// return 0, while the two file removals' results are not checked.
		int rc = FileRelayApi.folderRemove(data.getToken(),
				StringUtil.buildListSCharSequence(folderlist_root, String.valueOf(',')), true, computerseq);
		Assert.assertEquals(rc, 0);

		rc = FileRelayApi.folderRemove(data.getToken(),
				StringUtil.buildListSCharSequence(folderlist_normal, String.valueOf(',')), true, computerseq);
		Assert.assertEquals(rc, 0);
		FileRelayApi.fileRemove(data.getToken(), data.getUserid(),
				StringUtil.buildListSCharSequence(fileidlist_root, String.valueOf(',')), true, computerseq);
		FileRelayApi.fileRemove(data.getToken(), data.getUserid(),
				StringUtil.buildListSCharSequence(fileidlist_normal, String.valueOf(',')), true, computerseq);
		clear();
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie * 2));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie * 2, _capacity);

		// The fixture files in c and f were not among the removed ids, so the trees still show
		// them: one size along f's list and two at a.
		ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < pathf.size(); i++) {
			if (!pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(pathf.get(i).getTreeSize(), fileszie);
		}
		ArrayList<FolderBase> patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie * 2);

		// From here the steps match the child-only scenario, with the emptied scratch folder still
		// present under root.
		FileRelayApi.fileRemove(data.getToken(), data.getUserid(), fileidf, true, computerseq);
		clear();
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + (fileszie));
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie, _capacity);

		ArrayList<FolderBase> _pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < _pathf.size(); i++) {
			if (!_pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);
		}
		ArrayList<FolderBase> _patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), fileszie);

		// ------------------------clear folder
		FileRelayApi.folderRemove(data.getToken(), data.getNormalfolderc(), true, true, computerseq);
		clear();
		_pathf = util.getFolderBase(account, data.getNormalfolderf());
		for (int i = 0; i < _pathf.size(); i++) {
			if (!_pathf.get(i).getId().equals(data.getNormalfoldera()))
				Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);
		}

		ArrayList<FolderBase> _pathc = util.getFolderBase(account, data.getNormalfolderc());
		Assert.assertNotNull(_pathc);
		Assert.assertEquals(_pathc.get(0).getId(), data.getNormalfolderc());
		Assert.assertEquals(_pathc.get(0).getTreeSize(), 0);

		_patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), 0);
		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		Assert.assertEquals(_usedspace, usedspace);
		checkusedquota(capacity, 0, _capacity);
	}

	/**
	 * Uploads into folders a, c and f of this data set and of a second one, then removes all six
	 * files in a single fileRemove given FileRelayUtil.createString of the ids. Growth is three
	 * files per adding set, e.g. 3000 for two adding sets at fileszie 500; a's tree must show all
	 * three of its set's files, so c and f lie below a.
	 */
	@Deprecated
	public void _start_fileremove_multiremove_and_check(CapacityCheck_PrepareData otherdata)
			throws APIException, IOException {
		data.preparedefaultdata();
		otherdata.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		List<CharSequence> fileids = new ArrayList<CharSequence>();
		fileids.add(addFile(data.getNormalfoldera()));
		fileids.add(addFile(data.getNormalfolderc()));
		fileids.add(addFile(data.getNormalfolderf()));

		// ---------- for other data
		fileids.add(addFile(otherdata.getNormalfoldera()));
		fileids.add(addFile(otherdata.getNormalfolderc()));
		fileids.add(addFile(otherdata.getNormalfolderf()));

		long _usedspace = util.getUsedSpace(account);
		long add6 = 0;
		if (data.isAddcapacity())
			add6 += (fileszie * 3);
		if (otherdata.isAddcapacity())
			add6 += (fileszie * 3);
		Assert.assertEquals(_usedspace, usedspace + add6);

		ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
		Assert.assertEquals(pathf.get(0).getTreeSize(), fileszie);
		ArrayList<FolderBase> patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie * 3);
		ArrayList<FolderBase> pathc = util.getFolderBase(account, data.getNormalfolderc());
		Assert.assertEquals(pathc.get(0).getTreeSize(), fileszie);

		FileRelayApi.fileRemove(data.getToken(), data.getUserid(), FileRelayUtil.createString(fileids), true,
				computerseq);
		ArrayList<FolderBase> _pathf = util.getFolderBase(account, data.getNormalfolderf());
		// This loop does not skip folder a, because a's own file was among the removed ids.
		for (int i = 0; i < _pathf.size(); i++)
			Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);

		// ---------- for other data
		_pathf = util.getFolderBase(account, otherdata.getNormalfolderf());
		for (int i = 0; i < _pathf.size(); i++)
			Assert.assertEquals(_pathf.get(i).getTreeSize(), 0);

		ArrayList<FolderBase> _pathc = util.getFolderBase(account, data.getNormalfolderc());
		for (int i = 0; i < _pathc.size(); i++)
			Assert.assertEquals(_pathc.get(i).getTreeSize(), 0);
		_pathc = util.getFolderBase(account, otherdata.getNormalfolderc());
		for (int i = 0; i < _pathc.size(); i++)
			Assert.assertEquals(_pathc.get(i).getTreeSize(), 0);

		_usedspace = util.getUsedSpace(account);
		Assert.assertEquals(_usedspace, usedspace);
	}

	/**
	 * Puts four files in folder c, removes the first three in one call and empties the bin. Both a
	 * and c drop from four sizes to one, e.g. 2000 to 500 at fileszie 500, and used space ends one
	 * file above baseline on an adding account.
	 */
	public void start_fileremove_multiremove_and_check() throws APIException, IOException {
		data.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		long capacity = util.getUsedQuota(account);
		List<CharSequence> fileids = new ArrayList<CharSequence>();
		fileids.add(addFile(data.getNormalfolderc()));
		fileids.add(addFile(data.getNormalfolderc()));
		fileids.add(addFile(data.getNormalfolderc()));
		// The fourth file's id is not kept, so it survives the removal and is the single size left
		// in a and c.
		addFile(data.getNormalfolderc());

		long _usedspace = util.getUsedSpace(account);
		long _capacity = util.getUsedQuota(account);
		long add3 = 0;
		if (data.isAddcapacity())
			add3 += (fileszie * 4);
		Assert.assertEquals(_usedspace, usedspace + add3);
		checkusedquota(capacity, add3, _capacity);

		ArrayList<FolderBase> patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie * 4);
		ArrayList<FolderBase> pathc = util.getFolderBase(account, data.getNormalfolderc());
		Assert.assertEquals(pathc.get(0).getTreeSize(), fileszie * 4);

		FileRelayApi.fileRemove(data.getToken(), data.getUserid(), FileRelayUtil.createString(fileids), true,
				computerseq);
		clear();
		ArrayList<FolderBase> _patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), fileszie);
		ArrayList<FolderBase> _pathc = util.getFolderBase(account, data.getNormalfolderc());
		Assert.assertEquals(_pathc.get(0).getTreeSize(), fileszie);

		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		if (data.isAddcapacity()) {
			Assert.assertEquals(_usedspace, usedspace + fileszie);
		} else {
			Assert.assertEquals(_usedspace, usedspace);
		}
		checkusedquota(capacity, fileszie, _capacity);
	}

	/**
	 * Uploads into a, c, d and f of two data sets and removes c, d and f of both in one
	 * folderRemove. With one file per folder, a shows 4 sizes, b shows 2 of them, c and f one
	 * each; after the removal b is 0, a keeps only its own file, and used space is one file above
	 * baseline per adding set.
	 */
	@Deprecated
	public void _start_folderremove_multiremove_and_check(CapacityCheck_PrepareData otherdata)
			throws APIException, IOException {
		data.preparedefaultdata();
		otherdata.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		List<CharSequence> ids = new ArrayList<CharSequence>();
		addFile(data.getNormalfoldera());
		addFile(data.getNormalfolderc());
		addFile(data.getNormalfolderd());
		addFile(data.getNormalfolderf());

		// ---------- for other data
		addFile(otherdata.getNormalfoldera());
		addFile(otherdata.getNormalfolderc());
		addFile(otherdata.getNormalfolderd());
		addFile(otherdata.getNormalfolderf());

		ids.add(data.getNormalfolderc());
		ids.add(data.getNormalfolderd());
		ids.add(data.getNormalfolderf());

		// ---------- for other data
		ids.add(otherdata.getNormalfolderc());
		ids.add(otherdata.getNormalfolderd());
		ids.add(otherdata.getNormalfolderf());

		long _usedspace = util.getUsedSpace(account);
		long add6 = 0;
		if (data.isAddcapacity())
			add6 += (fileszie * 4);
		if (otherdata.isAddcapacity())
			add6 += (fileszie * 4);
		Assert.assertEquals(_usedspace, usedspace + add6);

		ArrayList<FolderBase> pathf = util.getFolderBase(account, data.getNormalfolderf());
		Assert.assertEquals(pathf.get(0).getTreeSize(), fileszie);
		ArrayList<FolderBase> patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie * 4);

		ArrayList<FolderBase> pathc = util.getFolderBase(account, data.getNormalfolderc());
		Assert.assertEquals(pathc.get(0).getTreeSize(), fileszie);

		ArrayList<FolderBase> pathb = util.getFolderBase(account, data.getNormalfolderb());
		Assert.assertEquals(pathb.get(0).getTreeSize(), fileszie * 2);

		FileRelayApi.folderRemove(data.getToken(), FileRelayUtil.createString(ids), true, computerseq);
		pathb = util.getFolderBase(account, data.getNormalfolderb());
		Assert.assertEquals(pathb.get(0).getTreeSize(), 0);

		patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie);

		_usedspace = util.getUsedSpace(account);
		add6 = 0;
		if (data.isAddcapacity())
			add6 += (fileszie);
		if (otherdata.isAddcapacity())
			add6 += (fileszie);
		Assert.assertEquals(_usedspace, usedspace + add6);
	}

	/**
	 * Adds one file each to a, c, d and f plus three new subfolders of a with one file apiece,
	 * seven files in a's tree, then removes b, c and the three new folders in one call and empties
	 * the bin. At fileszie 300, a goes from 2100 to 300: only a's own file may remain, so d's and
	 * f's files must sit under b or c.
	 */
	public void start_folderremove_multiremove_and_check() throws APIException, IOException {
		data.preparedefaultdata();
		long usedspace = util.getUsedSpace(account);
		long capacity = util.getUsedQuota(account);
		List<CharSequence> ids = new ArrayList<CharSequence>();
		addFile(data.getNormalfoldera());
		addFile(data.getNormalfolderc());
		addFile(data.getNormalfolderd());
		addFile(data.getNormalfolderf());

		String folderid_1 = FileRelayApi.folderCreate(data.getToken(), data.getUserid(), data.getNormalfoldera(),
				FileRelayUtil.createTestFolderName());
		String folderid_2 = FileRelayApi.folderCreate(data.getToken(), data.getUserid(), data.getNormalfoldera(),
				FileRelayUtil.createTestFolderName());
		String folderid_3 = FileRelayApi.folderCreate(data.getToken(), data.getUserid(), data.getNormalfoldera(),
				FileRelayUtil.createTestFolderName());
		addFile(folderid_1);
		addFile(folderid_2);
		addFile(folderid_3);

		ids.add(data.getNormalfolderb());
		ids.add(data.getNormalfolderc());
		ids.add(folderid_1);
		ids.add(folderid_2);
		ids.add(folderid_3);

		long _usedspace = util.getUsedSpace(account);
		long _capacity = util.getUsedQuota(account);
		long add5 = 0;
		if (data.isAddcapacity())
			add5 += (fileszie * 7);
		Assert.assertEquals(_usedspace, usedspace + add5);
		checkusedquota(capacity, add5, _capacity);

		ArrayList<FolderBase> patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(patha.get(0).getTreeSize(), fileszie * 7);

		FileRelayApi.folderRemove(data.getToken(), FileRelayUtil.createString(ids), true, computerseq);
		clear();
		ArrayList<FolderBase> _patha = util.getFolderBase(account, data.getNormalfoldera());
		Assert.assertEquals(_patha.get(0).getTreeSize(), fileszie);

		_usedspace = util.getUsedSpace(account);
		_capacity = util.getUsedQuota(account);
		add5 = 0;
		if (data.isAddcapacity())
			add5 += (fileszie);
		Assert.assertEquals(_usedspace, usedspace + add5);
		checkusedquota(capacity, add5, _capacity);

	}

	public TestDataFactory getTestDataFactory() {
		return testDataFactory;
	}

	/**
	 * Setting a non-null factory turns on the video upload and snapshot step in
	 * startremove_at_root.
	 */
	public void setTestDataFactory(TestDataFactory testDataFactory) {
		this.testDataFactory = testDataFactory;
	}
}
