/*
 * Tests a sliding-browse call on the info relay API, which lists a folder's files either by a time
 * span or by a fetch amount and direction around an anchor that is a created time or a file name.
 * A setup method uploads ten files into a new folder and records each file's created time, read
 * back from the user-file table, in a map keyed by file id. The time and fetch tests take anchors
 * from that map's first and last entries. They assert that the returned files fall on the expected
 * side of the anchor, that counts do not shrink as the span grows, and that returned names match
 * the table. The filename test builds its own 40-file folder and compares responses, in order,
 * with slices of its upload list.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.bean.SlidingBrowseBean;
import com.zallenor.test.bean.SlidingFiles;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.utils.DateUtils;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Sliding browse tests on the info relay API, by created time range, by fetch amount and by file name.
 */
@TestDescription(testname="Recyclebin")
@TestCaseType(name="filemove", service="filerelay", testdatatype=TestDataType.TestUser)
public class Test_SlidingBrowse extends AFileRelayTestFactory implements TestConstantCollection, SearchConstant  {
	/**
	 * Set by createFiles and read by every time and fetch test; test_slidingBrowse_filename
	 * assigns a new folder to it, so tests that run after it browse that folder instead.
	 */
	private String folderIdAtRoot = null;
	/**
	 * Ordered by file id string, so firstEntry and lastEntry are the smallest and largest ids, not
	 * the earliest and latest times. Values are parsed both by Timestamp.valueOf and by SD, so
	 * they must fit the JDBC timestamp format.
	 */
	private TreeMap<String, String> fileMap = null;
	/**
	 * Millisecond pattern handed to DateUtils.parseDateString in the two tests that do not use
	 * Timestamp.valueOf.
	 */
	private SimpleDateFormat SD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/** Uploads the files the time and fetch tests browse, keyed by file id with their stored created times. */
	@BeforeClass
	public void createFiles() throws APIException, IOException {
		// Parent "0" and a generated name give a fresh folder for the token pack's user, so browse
		// results cover only files this class uploads.
		folderIdAtRoot = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		fileMap = new TreeMap<String, String>();
		// Ten uploads; test_slidingBrowse_durationinsecond_size depends on this count when it
		// expects exactly 10 files.
		for (int i = 0; i < 10; i++) {
			String fileid = addFileWithRandom_binaryupload(getTokenPack(), folderIdAtRoot, FileRelayUtil.createTestFileName(), 1024).getId();
			// The created time comes from the stored table row, not the local clock, so later
			// anchors use the same values the server compares against.
			fileMap.put(fileid, UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), fileid).getCreatedtime());
		}
	}
	
	/**
	 * Anchors at the first and last map entries and browses with spans "3" and "-3". For the
	 * positive span, every returned file must be created at or after the anchor; for the negative
	 * span, at or before it. An empty list passes, because only the loops assert.
	 */
	@Test(description = "")
	public void test_slidingBrowse_durationinsecond() throws APIException, IOException, ParseException {
		String plus3 = "3";
		String minus3 = "-3";
		SlidingBrowseBean slidingBrowseBean = null;
		List<SlidingFiles> slidingFileList = null;
		
		// first entry
		String firstFileCreatedTime = fileMap.firstEntry().getValue();

		// Timestamp.valueOf reads the string in the JVM's default time zone, and getTime gives
		// epoch milliseconds, the anchor form this constructor takes.
		slidingBrowseBean = new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, Timestamp.valueOf(firstFileCreatedTime).getTime(), plus3);
		// The response object is cast unchecked to a list of SlidingFiles; a different element
		// type would surface only when the loop reads it.
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(slidingBrowseBean).getObject("files");
		for (SlidingFiles slidingFile : slidingFileList) {
			// Uses an inclusive comparison, so the anchor file itself may appear in the result.
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()>=Timestamp.valueOf(firstFileCreatedTime).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", firstFileCreatedTime : " + firstFileCreatedTime);
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
		
		slidingBrowseBean = new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, Timestamp.valueOf(firstFileCreatedTime).getTime(), minus3);
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(slidingBrowseBean).getObject("files");
		for (SlidingFiles slidingFile : slidingFileList) {
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()<=Timestamp.valueOf(firstFileCreatedTime).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", firstFileCreatedTime : " + firstFileCreatedTime);
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
		
		// last entry
		String lastFileCreatedTime = fileMap.lastEntry().getValue();

		slidingBrowseBean = new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, Timestamp.valueOf(lastFileCreatedTime).getTime(), plus3);
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(slidingBrowseBean).getObject("files");
		for (SlidingFiles slidingFile : slidingFileList) {
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()>=Timestamp.valueOf(lastFileCreatedTime).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", lastFileCreatedTime : " + lastFileCreatedTime);
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
		
		slidingBrowseBean = new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, Timestamp.valueOf(lastFileCreatedTime).getTime(), minus3);
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(slidingBrowseBean).getObject("files");
		for (SlidingFiles slidingFile : slidingFileList) {
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()<=Timestamp.valueOf(lastFileCreatedTime).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", lastFileCreatedTime : " + lastFileCreatedTime);
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
	}
	
	/**
	 * Uses span "1" from the first entry's time. It requires at least one result, then checks that
	 * each returned raw file name equals the name in that file's table row.
	 */
	public void test_slidingBrowse_durationinsecond_slidingFile() throws APIException, IOException, ParseException {
		long firstFileCreatedTime = DateUtils.parseDateString(fileMap.firstEntry().getValue(), SD).getTime();
		SlidingBrowseBean slidingBrowseBean = null;
		String plus1 = "1";
		
		// first entry
		slidingBrowseBean = new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, plus1);
		List<SlidingFiles> slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(slidingBrowseBean).getObject("files");
		// Unlike the loops in the other time tests, this fails on an empty response.
		Assert.assertTrue(slidingFileList.size()>0);
		for (SlidingFiles slidingFile : slidingFileList) {
			// 分別取得這兩個檔的內容, 看看是不是一樣
			FileBase fb = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), slidingFile.getId());
			// The expected value is read per returned id, so this checks the name pairing, not
			// which files were chosen.
			Assert.assertEquals(fb.getRawfilename(), slidingFile.getRawfilename());
		}
	}
	
	/**
	 * Browses from the first entry's time with spans "1" to "6" and requires each count to be at
	 * least the one before. For example, counts 2, 4, 6, 8, 9, 10 pass, while 3 followed by 2
	 * fails. Span "6" must then return all ten uploaded files.
	 */
	@Test(description = "")
	public void test_slidingBrowse_durationinsecond_size() throws APIException, IOException, ParseException {
		long firstFileCreatedTime = DateUtils.parseDateString(fileMap.firstEntry().getValue(), SD).getTime();
		int plus1size;
		int plus2size;
		int plus3size;
		int plus4size;
		int plus5size;
		int plus6size;
		
		String plus1 = "1";
		plus1size = ((List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, plus1)).getObject("files")).size();
		String plus2 = "2";
		plus2size = ((List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, plus2)).getObject("files")).size();
		Assert.assertTrue(plus1size<=plus2size);
		
		String plus3 = "3";
		plus3size = ((List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, plus3)).getObject("files")).size();
		Assert.assertTrue(plus2size<=plus3size);
		
		String plus4 = "4";
		plus4size = ((List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, plus4)).getObject("files")).size();
		Assert.assertTrue(plus3size<=plus4size);
		
		String plus5 = "5";
		plus5size = ((List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, plus5)).getObject("files")).size();
		Assert.assertTrue(plus4size<=plus5size);
		
		String plus6 = "6";
		plus6size = ((List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, plus6)).getObject("files")).size();
		Assert.assertTrue(plus5size<=plus6size);
		
		// The failure message is the actual count, for example "9" when one file falls outside the
		// span.
		Assert.assertTrue(plus6size == 10, String.valueOf(plus6size));
	}
	
	// fetchfore fetchback
	@Test(description = "")
	public void test_slidingBrowse_fetch() throws APIException, IOException, ParseException {
		int fetchamount = 5;
		String isforwardfetch = "0";
		String isbackwardfetch = "1";

		// 從指定index往後取
		long firstFileCreatedTime = Timestamp.valueOf(fileMap.firstEntry().getValue()).getTime();
		List<SlidingFiles> slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, fetchamount, isbackwardfetch)).getObject("files");
		// Only this call checks the count: there must be at least five files at or after the first
		// entry's time for it to pass.
		Assert.assertEquals(slidingFileList.size(), fetchamount);
		for (SlidingFiles slidingFile : slidingFileList) {
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()>=Timestamp.valueOf(fileMap.firstEntry().getValue()).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", firstFileCreatedTime : " + fileMap.firstEntry().getValue());
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
		// 從指定index往前取
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstFileCreatedTime, fetchamount, isforwardfetch)).getObject("files");
		for (SlidingFiles slidingFile : slidingFileList) {
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()<=Timestamp.valueOf(fileMap.firstEntry().getValue()).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", firstFileCreatedTime : " + fileMap.firstEntry().getValue());
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
		
		// 從指定index往後取
		long lastFileCreatedTime = Timestamp.valueOf(fileMap.lastEntry().getValue()).getTime();
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, lastFileCreatedTime, fetchamount, isbackwardfetch)).getObject("files");
		for (SlidingFiles slidingFile : slidingFileList) {
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()>=Timestamp.valueOf(fileMap.lastEntry().getValue()).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", lastFileCreatedTime : " + fileMap.lastEntry().getValue());
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
		// 從指定index往前取
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, lastFileCreatedTime, fetchamount, isforwardfetch)).getObject("files");
		for (SlidingFiles slidingFile : slidingFileList) {
			Assert.assertTrue(Timestamp.valueOf(slidingFile.getCreatedtime()).getTime()<=Timestamp.valueOf(fileMap.lastEntry().getValue()).getTime(), "slidingFile time : " + slidingFile.getCreatedtime() + ", lastFileCreatedTime : " + fileMap.lastEntry().getValue());
			Assert.assertNotNull(slidingFile.getId());
			Assert.assertNotNull(slidingFile.getRawfilename());
		}
	}

	/**
	 * Fetches five files from the first entry's time with flag "1". It requires exactly five, and
	 * each name must match its table row.
	 */
	@Test(description = "")
	public void test_slidingBrowse_fetch_slidingFile() throws APIException, IOException, ParseException {
		int fetchamount = 5;
		String isforwardfetch = "1";
		
		// 從第一個index往前取
		SlidingBrowseBean sbb = new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, Timestamp.valueOf(fileMap.firstEntry().getValue()).getTime(), fetchamount, isforwardfetch);
		List<SlidingFiles> slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(sbb).getObject("files");
		Assert.assertEquals(slidingFileList.size(), fetchamount);
		for (SlidingFiles slidingFile : slidingFileList) {
			// 分別取得這兩個檔的內容, 看看是不是一樣
			FileBase fb = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), slidingFile.getId());
			Assert.assertEquals(fb.getRawfilename(), slidingFile.getRawfilename());
		}
		
	}
	
// filename
	@Test(description = "")
	public void test_slidingBrowse_filename() throws APIException, IOException, ParseException {
		List<SlidingFiles> fileList = new LinkedList<SlidingFiles>();
		String targetfileid = null;
		String targetfilename = null;
		
		int totalSize = 40;
		int fetchamount = 25;
		String isforwardfetch = "0";
		String isbackwardfetch = "1";
		// This rebinds the shared field used by the other tests to the new 40-file folder.
		folderIdAtRoot = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		for (int i=0;i<totalSize;i++) {			
			// The name is assigned inside the argument, so the same string goes both to the upload
			// and to the recorded entry. The index suffix is padded to four digits, for example i
			// = 7 gives "0007".
			targetfileid = addFileWithRandom_binaryupload(getTokenPack(), folderIdAtRoot, targetfilename=(FileRelayUtil.createTestFileName(10) + String.format("%04d", i)), 1024).getId();
			fileList.add(new SlidingFiles(targetfileid, targetfilename));
		}
		
		SlidingFiles firstSlidingFiles = fileList.get(0);
		SlidingFiles lastSlidingFiles = fileList.get(fileList.size()-1);
		// Indices 9 and 29 are the 10th and 30th uploads, the middle anchors used below.
		SlidingFiles place10SlidingFiles = fileList.get(9);
		SlidingFiles place30SlidingFiles = fileList.get(29);
		
		// 從指定index往後取
		List<SlidingFiles> slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstSlidingFiles.getRawfilename(), fetchamount, isforwardfetch)).getObject("files");
		// With flag "0" from the first upload's name, the response must hold exactly that one
		// file.
		checkSlidingFileListMatch(Arrays.asList(firstSlidingFiles), slidingFileList);

		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, lastSlidingFiles.getRawfilename(), fetchamount, isforwardfetch)).getObject("files");
		List<SlidingFiles> _fileList = null;
		// LinkedList.clone is a shallow copy, so sorting it leaves fileList in upload order for
		// the later slices.
		_fileList = (List<SlidingFiles>) ((LinkedList<SlidingFiles>) fileList).clone();
		sortSlidingFileList(_fileList, true);
		_fileList = _fileList.subList(0, fetchamount);					
		checkSlidingFileListMatch(_fileList, slidingFileList);
		
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, place30SlidingFiles.getRawfilename(), fetchamount, isforwardfetch)).getObject("files");
		_fileList = (List<SlidingFiles>) ((LinkedList<SlidingFiles>) fileList).clone();
		sortSlidingFileList(_fileList, true);
		// 40 - (25 + 5) = 10, so the expected files are positions 10 through 34 of the
		// id-descending list.
		_fileList = _fileList.subList(totalSize - (fetchamount + 5), totalSize - (fetchamount + 5) + fetchamount);					
		checkSlidingFileListMatch(_fileList, slidingFileList);

		
		// 從指定index往前取
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, firstSlidingFiles.getRawfilename(), fetchamount, isbackwardfetch)).getObject("files");
		_fileList = (List<SlidingFiles>) ((LinkedList<SlidingFiles>) fileList).clone();					
		// No sort here: with flag "1" from the first name, the expected list is the first 25
		// uploads in upload order.
		_fileList = _fileList.subList(0, fetchamount);					
		checkSlidingFileListMatch(_fileList, slidingFileList);

		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, place10SlidingFiles.getRawfilename(), fetchamount, isbackwardfetch)).getObject("files");
		_fileList = (List<SlidingFiles>) ((LinkedList<SlidingFiles>) fileList).clone();
		// From the 10th upload (index 9), the expected list is indices 9 to 33, which is 25 files.
		_fileList = _fileList.subList(9, 9 + fetchamount);
		checkSlidingFileListMatch(_fileList, slidingFileList);
		
		slidingFileList = (List<SlidingFiles>) InfoRelayApi.slidingBrowse(new SlidingBrowseBean(getTokenPack(), folderIdAtRoot, lastSlidingFiles.getRawfilename(), fetchamount, isbackwardfetch)).getObject("files");
		// From the last name with flag "1", only that file is expected.
		checkSlidingFileListMatch(Arrays.asList(lastSlidingFiles), slidingFileList);
	}

	/**
	 * Sizes must match, and then elements must match pairwise by toString. A response holding the
	 * right files in a different order fails.
	 */
	private void checkSlidingFileListMatch(List<SlidingFiles> checkList, List<SlidingFiles> respList) {
		Assert.assertEquals(checkList.size(), respList.size());
		for (int i=0;i<checkList.size();i++) {
			Assert.assertEquals(checkList.get(i).toString(), respList.get(i).toString());
		}							

	}

	/**
	 * Sorts the list in place by comparing id strings. The comparison is lexicographic, so in
	 * descending order an id "9" comes before "10".
	 */
	private void sortSlidingFileList(List<SlidingFiles> entryList, boolean desc) {
		if (desc) {
			Collections.sort(entryList, new Comparator<SlidingFiles>(){								
				@Override
				public int compare(SlidingFiles _first, SlidingFiles _second) {
					return _second.getId().compareTo(_first.getId());
				}								
			});					
		} else {
			Collections.sort(entryList, new Comparator<SlidingFiles>(){								
				@Override
				public int compare(SlidingFiles _first, SlidingFiles _second) {
					return _first.getId().compareTo(_second.getId());
				}								
			});
			
		}
	}
	
}
