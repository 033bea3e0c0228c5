/*
 * Builds fixture folders and files through file relay API calls, then checks folder-browse
 * responses against them for totals, paging flags, entry order and sort modes. The no-argument
 * init_page_data creates a fresh root under "0" and keeps its expected lists in instance fields.
 * init_page_data(String) fills a given root and caches its lists per root id in maps. check,
 * checkfolder and checktypefile compare one FolderBrowse page with such lists by position, while
 * folderBrowse_sort compares browse results with id orders read from user-entry queries.
 */
package com.zallenor.test.inforelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;

@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderBrowse_Page extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	@BeforeClass
	@Override
	public void requestToken() throws Exception {
		super.requestToken();
	}

	public ArrayList<FolderBase> getFolder() {
		return folder;
	}

	public ArrayList<FileBase> getFile() {
		return file;
	}

	public String getRoot() {
		return root;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * Expected folders and files of the root built by init_page_data(); both stay empty until that
	 * call and are filled in creation order, which is the order check matches by.
	 */
	private ArrayList<FolderBase> folder = new ArrayList<FolderBase>();
	private ArrayList<FileBase> file = new ArrayList<FileBase>();
	/**
	 * Null until init_page_data() creates the root; once set, later calls return early.
	 */
	private String root;
	/**
	 * -1 marks the data as not built yet.
	 */
	private int total = -1;
	/**
	 * Per-root caches filled by init_page_data(String), keyed by the root id passed in; all three
	 * maps are written together, only after every entry for that root exists.
	 */
	private HashMap<String, ArrayList<FolderBase>> rootfolder = new HashMap<String, ArrayList<FolderBase>>();
	private HashMap<String, ArrayList<FileBase>> rootfile = new HashMap<String, ArrayList<FileBase>>();
	private HashMap<String, Integer> root_Total = new HashMap<String, Integer>();

	protected ArrayList<FolderBase> getFolder(String root) {
		return rootfolder.get(root);
	}

	protected ArrayList<FileBase> getFile(String root) {
		return rootfile.get(root);
	}

	/**
	 * An absent root yields -1 instead of unboxing a null Integer, the same value as the unset
	 * total field.
	 */
	protected int getTotal(String root) {
		return root_Total.get(root) == null ? -1 : root_Total.get(root);
	}

	/**
	 * this method init some test data with root folder
	 * 
	 * @return total count of created folders and files
	 * @throws APIException
	 * @throws IOException
	 */
	protected synchronized int init_page_data() throws APIException, IOException {
		// Root is assigned right after the folder call below, so a call that throws partway still
		// leaves it set, and a later call returns the current total (-1 if the counting lines were
		// never reached) without creating anything.
		if (root != null)
			return total;
		root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		FolderBase folderbase = null;
		FileBase filebase = null;
		String id = null;
		// Seven folder/file pairs are made; each file size is size plus a random fraction of size,
		// here in [1000, 2000) bytes, e.g. Math.random() = 0.4 gives 1000 + 400 = 1400.
		int len = 7;
		long size = 1000;
		long _size = 0;
		FolderBase _folderBase = null;
		FileBase _fileBase = null;
		// Each pass creates a subfolder in root and reads it back with findfolder, so the stored
		// attribute and created time are the server's values; it then uploads one random-content
		// file and reads back its created time the same way.
		for (int i = 0; i < len; i++) {
			folderbase = new FolderBase();
			folderbase.setRealdisplay(FileRelayUtil.createTestFolderName());
			id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, folderbase.getRealdisplay());
			folderbase.setId(id);
			_folderBase = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), root, id);
			folderbase.setAttribute(_folderBase.getAttribute());
			folderbase.setCreatedtime(_folderBase.getCreatedtime());
			folder.add(folderbase);
			filebase = new FileBase();
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			_size = (long) (size + size * Math.random());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8192).getFileid();
			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, id);
			filebase.setId(id);
			filebase.setSize(_size);
			// No file attribute is stored here, so check skips the last-modified comparison for
			// this data.
			filebase.setCreatedtime(_fileBase.getCreatedtime());
			file.add(filebase);
		}
		total = len * 2;
		// Eleven more files only: 14 + 11 = 25 entries, made up of 7 folders and 18 files.
		for (int i = 0; i < 11; i++) {
			filebase = new FileBase();
			_size = (long) (size + size * Math.random());
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8192).getFileid();
			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, id);
			filebase.setId(id);
			filebase.setSize(_size);
			filebase.setCreatedtime(_fileBase.getCreatedtime());
			file.add(filebase);
			total++;
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		return total;
	}

	protected synchronized int init_page_data(String root) throws APIException,
			IOException {
		// Only a positive cached total counts as built; an unseen root gives -1 and goes on to
		// creation.
		if (getTotal(root) > 0)
			return getTotal(root);
		// These locals shadow the instance fields of the same names, so this overload leaves the
		// no-argument setup's folder, file and total untouched.
		ArrayList<FolderBase> folder = new ArrayList<FolderBase>();
		ArrayList<FileBase> file = new ArrayList<FileBase>();
		int total = -1;
		FolderBase folderbase = null;
		FileBase filebase = null;
		String id = null;
		int len = 7;
		// With base 33 each file size falls in [33, 66), e.g. a random fraction of 0.5 gives 33 +
		// 16.5, truncated to 49.
		long size = 33;
		long _size = 0;
		FolderBase _folderBase = null;
		FileBase _fileBase = null;
		for (int i = 0; i < len; i++) {
			folderbase = new FolderBase();
			folderbase.setRealdisplay(FileRelayUtil.createTestFolderName());
			id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, folderbase.getRealdisplay());
			folderbase.setId(id);
			_folderBase = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), root, id);
			folderbase.setAttribute(_folderBase.getAttribute());
			folderbase.setCreatedtime(_folderBase.getCreatedtime());
			folder.add(folderbase);
			filebase = new FileBase();
			// Only the seven files of this loop get a createRandomChinese(5) prefix; the eleven
			// later files use the test name alone.
			filebase.setRealdisplay(FileRelayUtil.createRandomChinese(5) + FileRelayUtil.createTestFileName());
			_size = (long) (size + size * Math.random());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8192).getFileid();
			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, id);
			filebase.setId(id);
			filebase.setSize(_size);
			// Storing the server attribute lets check compare each returned file's last-modified
			// time with its lastwritetime.
			filebase.setAttribute(_fileBase.getAttribute());
			filebase.setCreatedtime(_fileBase.getCreatedtime());
			file.add(filebase);
			// The 7 + 11 pauses of 500 ms add 9 seconds for each newly built root.
			ThreadUtil.sleep(500);
		}
		total = len * 2;
		for (int i = 0; i < 11; i++) {
			filebase = new FileBase();
			_size = (long) (size + size * Math.random());
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8192).getFileid();
			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, id);
			filebase.setId(id);
			filebase.setSize(_size);
			filebase.setAttribute(_fileBase.getAttribute());
			filebase.setCreatedtime(_fileBase.getCreatedtime());
			file.add(filebase);
			total++;
			ThreadUtil.sleep(500);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// The caches are written only after every create and upload succeeded, so a failure leaves
		// this root uncached and a later call adds another full set of entries to it.
		rootfolder.put(root, folder);
		rootfile.put(root, file);
		root_Total.put(root, total);
		return total;
	}

	/**
	 * ispagesize says whether the request carried a page size, and checkallpage whether the
	 * response should hold every entry. The count check expects a full page, and matching starts
	 * at index 0 of folder and file, so for later pages the caller passes lists that begin at that
	 * page.
	 */
	protected void check(boolean ispagesize, boolean checkallpage, int total,
			int pagesize, FolderBrowse folderBrowse,
			ArrayList<FolderBase> folder, ArrayList<FileBase> file, int pageno) {
		int hasnext = 1;
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), total);
		Assert.assertEquals(folderBrowse.getPage().getPagesize(), ispagesize ? pagesize
				: total);
		// Without a page size, or when everything fits, the expected count becomes total and no
		// next page is expected. Example: total 25 with pagesize 10 expects 10 entries and hasnext
		// 1; pagesize 30 expects 25 entries and hasnext 0.
		if (!ispagesize || total <= pagesize) {
			pagesize = total;
			hasnext = 0;
		}
		Assert.assertEquals(folderBrowse.getPage().getHasnextpage(),
				checkallpage ? 0
						: hasnext);
		Assert.assertEquals(folderBrowse.getPage().getPageno(), ispagesize ? pageno
				: 1);
		int size_file = folderBrowse.getFiles() == null ? 0 : folderBrowse
				.getFiles().size();
		int size_folder = folderBrowse.getFolders() == null ? 0 : folderBrowse
				.getFolders().size();

		Assert.assertEquals(size_file + size_folder, checkallpage ? total
				: pagesize);
		// Both response lists must be non-null here, since their sizes are read directly.
		if (checkallpage) {
			Assert.assertEquals(folderBrowse.getFiles().size(), file.size());
			Assert.assertEquals(folderBrowse.getFolders().size(), folder.size());
		}

		if (folderBrowse.getFolders() != null) {
			int count = 0;
			for (FolderBase base : folderBrowse.getFolders()) {
				// The n-th returned folder is matched to the n-th expected one, so response order
				// must equal the expected list's order; the raw folder name is checked against the
				// stored display name.
				FolderBase _base = folder.get(count);
				Assert.assertEquals(base.getId(), _base.getId());
				Assert.assertEquals(base.getRawfoldername(),
						_base.getRealdisplay());
				Assert.assertNotNull(base.getCreatedtime());
				Assert.assertEquals(base.getCreatedtime(),
						_base.getCreatedtime());
				count++;
			}
		}
		if (folderBrowse.getFiles() != null) {
			int count = 0;
			for (FileBase base : folderBrowse.getFiles()) {
				FileBase _base = file.get(count);
				Assert.assertEquals(base.getId(), _base.getId());
				Assert.assertEquals(base.getRawfilename(),
						_base.getRealdisplay());
				Assert.assertNotNull(base.getCreatedtime());
				Assert.assertEquals(base.getCreatedtime(),
						_base.getCreatedtime());
				Assert.assertEquals(base.getSize(), _base.getSize());
				// Only expected files carrying an attribute, as those from init_page_data(String)
				// do, get their last-modified time compared.
				if (_base.getAttribute() != null) {
					Assert.assertEquals(base.getLastmodifiedtime(), _base
							.getAttribute().getLastwritetime());
				}
				count++;
			}
		}
	}

	/**
	 * Same page checks as check, for a browse that must return folders only: files has to be null,
	 * even an empty list fails, and only folders are compared by position.
	 */
	protected void checkfolder(boolean ispagesize, boolean checkallpage,
			int total, int pagesize, FolderBrowse folderBrowse,
			ArrayList<FolderBase> folder, ArrayList<FileBase> file, int pageno) {
		int hasnext = 1;
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), total);
		Assert.assertEquals(folderBrowse.getPage().getPagesize(), ispagesize ? pagesize
				: total);
		if (!ispagesize || total <= pagesize) {
			pagesize = total;
			hasnext = 0;
		}
		Assert.assertEquals(folderBrowse.getPage().getHasnextpage(),
				checkallpage ? 0
						: hasnext);
		Assert.assertEquals(folderBrowse.getPage().getPageno(), ispagesize ? pageno
				: 1);
		int size_file = folderBrowse.getFiles() == null ? 0 : folderBrowse
				.getFiles().size();
		int size_folder = folderBrowse.getFolders() == null ? 0 : folderBrowse
				.getFolders().size();

		Assert.assertEquals(size_file + size_folder, checkallpage ? total
				: pagesize);
		if (checkallpage) {
			Assert.assertEquals(folderBrowse.getFolders().size(), folder.size());
		}
		Assert.assertNull(folderBrowse.getFiles());
		if (folderBrowse.getFolders() != null) {
			int count = 0;
			for (FolderBase base : folderBrowse.getFolders()) {
				FolderBase _base = folder.get(count);
				Assert.assertEquals(base.getId(), _base.getId());
				Assert.assertEquals(base.getRawfoldername(),
						_base.getRealdisplay());
				Assert.assertNotNull(base.getCreatedtime());
				Assert.assertEquals(base.getCreatedtime(),
						_base.getCreatedtime());
				count++;
			}
		}
	}

	/**
	 * Counterpart of checkfolder for a files-only browse: folders must be null, and files are
	 * compared by id, name, created time and size, without the last-modified check.
	 */
	protected void checktypefile(boolean ispagesize, boolean checkallpage,
			int total, int pagesize, FolderBrowse folderBrowse,
			ArrayList<FolderBase> folder, ArrayList<FileBase> file, int pageno) {
		int hasnext = 1;
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), total);
		Assert.assertEquals(folderBrowse.getPage().getPagesize(), ispagesize ? pagesize
				: total);
		if (!ispagesize || total <= pagesize) {
			pagesize = total;
			hasnext = 0;
		}
		Assert.assertEquals(folderBrowse.getPage().getHasnextpage(),
				checkallpage ? 0
						: hasnext);
		Assert.assertEquals(folderBrowse.getPage().getPageno(), ispagesize ? pageno
				: 1);
		int size_file = folderBrowse.getFiles() == null ? 0 : folderBrowse
				.getFiles().size();
		int size_folder = folderBrowse.getFolders() == null ? 0 : folderBrowse
				.getFolders().size();

		Assert.assertEquals(size_file + size_folder, checkallpage ? total
				: pagesize);
		if (checkallpage) {
			Assert.assertEquals(folderBrowse.getFiles().size(), file.size());
		}
		Assert.assertNull(folderBrowse.getFolders());
		if (folderBrowse.getFiles() != null) {
			int count = 0;
			for (FileBase base : folderBrowse.getFiles()) {
				FileBase _base = file.get(count);
				Assert.assertEquals(base.getId(), _base.getId());
				Assert.assertEquals(base.getRawfilename(),
						_base.getRealdisplay());
				Assert.assertNotNull(base.getCreatedtime());
				Assert.assertEquals(base.getCreatedtime(),
						_base.getCreatedtime());
				Assert.assertEquals(base.getSize(), _base.getSize());
				count++;
			}
		}
	}
	
	/**
	 * Expected orders come from UserEntryUtil queries on the account string fetched for userid,
	 * not from creation order. The paging branch's slices assume the parent then holds 20 folders
	 * and 10 files.
	 */
	public void folderBrowse_sort(Token token, String userid, String parent, boolean checkpage, String computerseq) throws APIException, IOException{
		String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), userid).getAccountstr();
		FileRelayApi.folderRemove(token, parent, true, true, computerseq, true);
		for(int i = 0; i < 20; i ++){
			FileRelayApi.folderCreate(token, userid, parent, FileRelayUtil.createTestFolderName(), false, false, computerseq);
			ThreadUtil.sleep(200);
		}
		// One extra folder is created and removed at once, leaving a deleted entry that must not
		// show up in any listing or browse; the same is done for one file below.
		String deleteId = FileRelayApi.folderCreate(token, userid, parent, FileRelayUtil.createTestFolderName(), false, false, computerseq);
		FileRelayApi.folderRemove(token, deleteId, true, computerseq);
		for(int i = 0; i < 10; i ++){
			// Ten zero-byte files, named with the folder-name generator, 200 ms apart like the
			// folders.
			WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), parent, FileRelayUtil.createTestFolderName(), new RandomByteGenerateInputStream(0), 8192);
			ThreadUtil.sleep(200);
		}
		String fileDeleteId =	WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), parent, FileRelayUtil.createTestFolderName(), new RandomByteGenerateInputStream(0), 8192).getFileid();
		FileRelayApi.fileRemove(token, userid, fileDeleteId, true, computerseq);
		//先按名字升序排序
		ArrayList<String> listUserFolderids_true_true = UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent, true, true);
		ArrayList<String> listUserFileids_true_true = UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent, true, true, true);
		//按名字降序排序
		ArrayList<String> listUserFolderids_true_false = UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent, true, false);
		ArrayList<String> listUserFileids_true_false = UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent, true, false, true);
		//按类型升序排序
		ArrayList<String> listUserFolderids_false_true = UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent, false, true);
		ArrayList<String> listUserFileids_false_true = UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent, false, true, true);
		//按类型降序排序
		ArrayList<String> listUserFolderids_false_false = UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent, false, false);
		ArrayList<String> listUserFileids_false_false= UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent, false, false, true);
		if(!checkpage){
		// The browse without sort arguments is compared with the name-descending lists, so that is
		// the expected default order.
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, null, null, null, null, null, null, true, true, false);
		compare_folderBrowse(folderBrowse, listUserFolderids_true_false, listUserFileids_true_false);
		//验证按名字升序排序
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, null, null, "1", "1", null, null, true, true, false);
		compare_folderBrowse(folderBrowse, listUserFolderids_true_true, listUserFileids_true_true);
		//验证按名字降序排序
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, null, null, "1", "0", null, null, true, true, false);
		compare_folderBrowse(folderBrowse, listUserFolderids_true_false, listUserFileids_true_false);
		//验证按类型升序排序
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, null, null, "2", "1", null, null, true, true, false);
		compare_folderBrowse(folderBrowse, listUserFolderids_false_true, listUserFileids_false_true);
		//验证按类型降序排序
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, null, null, "2", "0", null, null, true, true, false);
		compare_folderBrowse(folderBrowse, listUserFolderids_false_false, listUserFileids_false_false);
		}else{
		// Type ascending with page size 20: the 20 folders fill page 1, so no files are expected
		// there, and page 2 (the response's page number plus one) holds only the 10 files.
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, "1", "20", "2", "1", null, null, true, false, false);
		compare_folderBrowse(folderBrowse, listUserFolderids_false_true, null);
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, String.valueOf(folderBrowse.getPage().getPageno() + 1), "20", "2", "1", null, null, true, false, false);
		compare_folderBrowse(folderBrowse, null, listUserFileids_false_true);
		ArrayList<String> list = new ArrayList<String>();
		String[] array = new String[15];
		// Page size 15 splits the same order into 15 folders on page 1, then 5 folders plus all 10
		// files on page 2; these copies build the expected folder slices.
		System.arraycopy(listUserFolderids_false_true.toArray(new String[listUserFolderids_false_true.size()]), 0, array, 0, 15);
		list = new ArrayList<String>(Arrays.asList(array));
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, "1", "15", "2", "1", null, null, true, false, false);
		compare_folderBrowse(folderBrowse, list, null);
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, String.valueOf(folderBrowse.getPage().getPageno() + 1), "15", "2", "1", null, null, true, false, false);
		array = new String[5];
		System.arraycopy(listUserFolderids_false_true.toArray(), 15, array, 0, 5);
		list = new ArrayList<String>(Arrays.asList(array));
		compare_folderBrowse(folderBrowse, list, listUserFileids_false_true);
		// Page size 22 puts all 20 folders plus the first 2 files on page 1, and the remaining 8
		// files on page 2.
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, String.valueOf(1), "22", "2", "1", null, null, true, false, false);
		array = new String[2];
		System.arraycopy(listUserFileids_false_true.toArray(), 0, array, 0, 2);
		list = new ArrayList<String>(Arrays.asList(array));
		compare_folderBrowse(folderBrowse, listUserFolderids_false_true,  list);
		folderBrowse = InfoRelayApi.browsefolder(token, userid, parent, null, String.valueOf(folderBrowse.getPage().getPageno() + 1), "22", "2", "1", null, null, true, false, false);
		array = new String[8];
		System.arraycopy(listUserFileids_false_true.toArray(), 2, array, 0, 8);
		list = new ArrayList<String>(Arrays.asList(array));
		compare_folderBrowse(folderBrowse,null,  list);
		}
	}

	/**
	 * A null list in the response passes only when the expected list is null or empty; otherwise
	 * sizes must match and ids must agree position by position.
	 */
	private void compare_folderBrowse(FolderBrowse folderBrowse , ArrayList<String> listUserFolderids, ArrayList<String> listUserFileids) {
		if(folderBrowse.getFolders() == null){
			Assert.assertTrue(listUserFolderids == null || listUserFolderids.size() == 0);
		}else{
			// Runs only when folders is non-null; files, if present, is replaced too, before the
			// file comparison below.
			reset_folderBrowse(folderBrowse);
			Assert.assertEquals(folderBrowse.getFolders().size(), listUserFolderids.size());
			for(int i = 0; i < folderBrowse.getFolders().size(); i ++){
				Assert.assertEquals(folderBrowse.getFolders().get(i).getId(), listUserFolderids.get(i));
			}
		}
		if(folderBrowse.getFiles() == null){
			Assert.assertTrue(listUserFileids == null || listUserFileids.size() == 0);
		}else{
			Assert.assertEquals(folderBrowse.getFiles().size(), listUserFileids.size());
			for(int i = 0; i < folderBrowse.getFiles().size(); i ++){
				Assert.assertEquals(folderBrowse.getFiles().get(i).getId(), listUserFileids.get(i));
			}
		}
	}

	/**
	 * Replaces each non-null list with a new ArrayList holding the same elements in the same
	 * order; a null list stays null, so compare_folderBrowse's null checks still apply.
	 */
	private void reset_folderBrowse(FolderBrowse folderBrowse) {
		List<FolderBase> folders = folderBrowse.getFolders();
		List<FileBase> files = folderBrowse.getFiles();
		List<FolderBase> _foldres = new ArrayList<FolderBase>();
		if(folders != null){
		for(FolderBase folderBase : folders){
			_foldres.add(folderBase);
		}
		folderBrowse.setFolders(_foldres);
		}
		List<FileBase> _files = new ArrayList<FileBase>();
		if(files != null){
		for(FileBase fileBase : files){
			_files.add(fileBase);
		}
		folderBrowse.setFiles(_files);
		}
	}
	
}
