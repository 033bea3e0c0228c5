/*
 * Exercises the relay service's file-rename call end to end as TestNG tests. Each test uploads
 * files or creates folders through the API helpers, renames a file, and asserts either the
 * returned code or what the server reports afterwards. beforeClass calls requestToken before any
 * test runs, and every call then passes getTokenPack and getUserid. Most success and failure cases
 * go through renameprocess, which uploads a small random file, renames it and, on expected
 * success, looks the new name up again. The two same-name helpers set up name collisions inside a
 * given root and check how the rename answers them.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "filerename", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileRename extends AFileRelayTestFactory implements TestConstantCollection {
  private static final long serialVersionUID = -7583376012774309889L;

  /**
   * Runs once before the tests, so the token pack used by every API call below is requested before
   * the first test.
   */
  @BeforeClass
  public void beforeClass() throws Exception {
    super.requestToken();
  }

  @Test(description = "")
  public void fileRename() throws APIException, IOException {
    // Uses a generated .txt name with a _newname suffix as the target; the null folder makes
    // renameprocess use root "0", and code 0 plus a successful lookup are required.
    renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
                  FileRelayUtil.createTestFileName("txt", getTestCaseType().name(), "_newname"),
                  true,
                  0,
                  null);
  }

  @Test(description = "")
  public void fileRename_null_display() throws APIException, IOException {
    String id = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName());
    // Passes null as the new name, and the server must answer with code 211 instead of renaming.
    int rc = FileRelayApi.fileRename(getTokenPack(), getUserid(), id, null, null, false);
    Assert.assertEquals(rc, 211);
  }

  @Test(description = "")
  public void fileRename_file_not_existed() throws APIException, IOException {
    String id = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName());
    // Removes the file and then empties the recycle bin, so the id no longer refers to any entry
    // when the rename below is sent; the rename must return 219.
    FileRelayApi.fileRemove(getTokenPack(), getUserid(), id, true);
    InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getUserid());
    int rc = FileRelayApi.fileRename(getTokenPack(), getUserid(), id, FileRelayUtil.createTestFileName("123"), null, false);
    Assert.assertEquals(rc, 219);
  }

  @Test(description = "")
  public void fileRename_file_samename() throws APIException, IOException {
    String name = FileRelayUtil.createTestFileName();
    String id = FileRelayApi.fileUpload(getTokenPack(), "0", name);
    // Renaming to the exact current name is accepted with code 0, unlike a clash with a different
    // entry, which yields 214 in fileRename_with_samename.
    int rc = FileRelayApi.fileRename(getTokenPack(), getUserid(), id, name, null, false);
    Assert.assertEquals(rc, 0);
  }

  @Test(description = "")
  public void fileRename_file_backup_without_computerseq() throws APIException, IOException {
    final String computername = FileRelayUtil.getComputername();
    // Clears and recreates one backup root for this computer so the upload lands in a known
    // folder; computer.get(0) relies on createBackUp returning at least one folder.
    BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
    ArrayList<BackUpRootFolder> computer = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 1);
    BackUpRootFolder folder = computer.get(0);
    // The upload carries the folder's computerseq and zero bytes of content, while the rename
    // below uses the same plain call as the other tests, and the server must then return 999.
    String id = FileRelayApi.fileUpload(getTokenPack(), folder.getId(), FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0), folder.getComputerseq());
    String name = FileRelayUtil.createTestFileName();
    int rc = FileRelayApi.fileRename(getTokenPack(), getUserid(), id, name, null, false);
    Assert.assertEquals(rc, 999);
  }

  @Test(description = "")
  public void fileRename_chinesename_samelen() throws APIException, IOException {
    // Both names are 10 random Chinese characters, and the target folder is created under root "0"
    // while the arguments are evaluated.
    renameprocess(FileRelayUtil.createRandomChinese(10),
                  FileRelayUtil.createRandomChinese(10),
                  true,
                  0,
                  FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName()));
  }

  @Test(description = "fileRenametomaxLengthName")
  public void fileRenametomaxLengthName() throws APIException, IOException {
    // Generated with argument 256 this must succeed, while argument 257 in
    // fileRenameovermaxLengthName must return 213, so the two tests pin the length limit between
    // them.
    renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
                  FileRelayUtil.createTestFileName(256),
                  true,
                  0,
                  null);
  }

  @Test(description = "fileRenametomaxLengthName")
  public void fileRenamewithspecialString() throws APIException, IOException {
    String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
    // The target is a long literal of symbol and punctuation characters, which must be accepted
    // and found again by name inside the fresh folder.
    renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
                  "\u2665\u2708\u263a\u266c\u2611\u2660\u260e\u263b\u266b\u2612\u2664\u2624\u2639\u266a\u2640\u2729\u2709\u2620\u2714\u2642\u2605\u2707\u267a\u2716\u2668\u2766\u2601\u270c\u265b\u2741\u262a\u2602\u270f\u265d\u2740\u262d\u2603\u261b\u265e\u273f\u262e\u263c\u261a\u2658\u273e\u262f\u263e\u261d\u2656\u273d\u271d\u2604\u261f\u265f\u273a\u2625\u2702\u270d\u2655\u2735\u2609\u2607\u2608\u2621\u2720\u260a\u260b\u260c\u260d\u2641\u2707\u2622\u2623\u2723\u2721\u261e\u261c\u271c\u271b\u2765\u2648\u2649\u264a\u264b\u264c\u264d\u264e\u264f\u2650\u2651\u2652\u2653\u262c\u262b\u2628\u2627\u2626\u2701\u2703\u2704\u270e\u2710\u2742\u2749\u2746\u2645\u2647\u2646\u2659\u265f\u2654\u2655\u2656\u2657\u2658\u265a\u265b\u265c\u265d\u265e\u00a9\u00ae\u2122\u2026\u221e\u00a5\u20ac\u00a3\u0192$\u2264\u2265\u2211\u00ab\u00bb\u00e7\u222b\u00b5\u25ca\u0131\u2206\u03a9\u2248*\u00a7\u2022\u00b6\u00ac\u2020&\u00a1\u00bf\u00f8\u00e5\u2202\u0153\u00c6\u00e6\u03c0\u00df\u00f7\u2030\u221a\u2260%\u02da\u02c6\u02dc\u02d8\u00af\u2211\u00ba\u00aa\u203d?",
                  true,
                  0,
                  id);
  }

    
  @Test(description = "fileRenameovermaxLengthName")
  public void fileRenameovermaxLengthName() throws APIException, IOException {
    renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
                  FileRelayUtil.createTestFileName(257),
                  false,
                  213,
                  null);
  }

  @Test(description = "fileRenamewithIllegalCharacter")
  public void fileRenamewithIllegalCharacter() throws APIException, IOException {
    String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
    // Each entry of Illegal_String becomes the whole new name, with a fresh upload into the same
    // folder for every entry, and each one is expected to succeed with code 0.
    for (String temp : Illegal_String) {
      renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
                    temp,                    
                    true,
                    0,
                    id);
    }
  }

  @Test(description = "fileRenamewithIllegalName")
  public void fileRenamewithIllegalName() throws APIException, IOException {
    for (String temp : Illegal_String) {
      // Here each entry is passed with "txt" to createTestFileName, so the string is embedded in a
      // generated name in root "0", and each rename must again succeed.
      renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
                    FileRelayUtil.createTestFileName("txt",temp),                    
                    true,
                    0,
                    null);
    }
  }

  @Test(description = "fileRenamewithSpace")
  public void fileRenamewithSpace() throws APIException, IOException {
    String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
    // The loop runs only for i = 1, so the single case is a name made of one space, which must be
    // accepted and found.
    for (int i = 1; i <= 1; i++) {
      renameprocess(FileRelayUtil.createTestFileName(getTestCaseType()),
                    StringUtil.createFillString(i, " "),
                    true,
                    0,
                    id);
    }
  }

  @Test(description = "")
  public void fileRename_with_samefoldername_root() throws APIException, IOException {
    fileRename_with_samename("0");
  }

  @Test(description = "")
  public void fileRename_with_samefoldername_normalfolder() throws APIException, IOException {
    String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
    fileRename_with_samename(root);
  }

  @Test(description = "")
  public void fileRename_with_samefoldername_OEOROOT() throws APIException, IOException {
    // Runs the collision check directly in root "-7", then again in a new folder created under it,
    // covering both the fixed root and a child folder.
    String root = "-7";
    fileRename_with_samename(root);
    root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName());
    fileRename_with_samename(root);
  }

  @Test(description = "")
  public void fileRename_with_samefoldername_SyncCenter() throws APIException, IOException {
    // Same two-level pattern as above, on root "-5".
    String root = "-5";
    fileRename_with_samename(root);
    root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName());
    fileRename_with_samename(root);
  }

  @Test(description = "")
  public void fileRename_with_samefoldername_Encrypted() throws APIException, IOException {
    String root = "-1";
    fileRename_with_samename(root);
    root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName());
    // The top-level run uses the plain helper, but inside the child folder the encrypted variant
    // runs, where the same clashes are expected to return 0.
    fileRename_with_samename_Encrypted(root);
  }

  @Test(description = "")
  public void fileRename_with_Encrypted() throws APIException, IOException {
    String root = "-1";
    // Same steps as the test above on root "-1", except that the plain helper is used in the child
    // folder too, so 214 is expected there as well.
    fileRename_with_samename(root);
    root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName());
    fileRename_with_samename(root);
  }

  @Test(description = "")
  public void fileRename_with_lowcase_change_to_big_case() throws APIException, IOException {
    String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
    // The name is forced to lower case so that the upper-case target differs only by case.
    String name = FileRelayUtil.createTestFileName().toLowerCase();
    String fileid = FileRelayApi.fileUpload(getTokenPack(), root, name, 0);
    // The rename's return code is not checked; the test relies on reading the entry back, and
    // getRealdisplay must hold the upper-case form, so a case-only change must actually be stored.
    FileRelayApi.fileRename(getTokenPack(), getUserid(), fileid, name.toUpperCase());
    FileBase file = FileRelayApi.findFile(getTokenPack(), getUserid(), root, fileid);
    Assert.assertEquals(file.getRealdisplay(), name.toUpperCase());
  }

  @Test(description = "")
  public void fileRename_mimetype() throws APIException, IOException {
    String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
    String name = FileRelayUtil.createTestFileName("txt").toLowerCase();
    String fileid = FileRelayApi.fileUpload(getTokenPack(), root, name, 0);
    // After uploading as .txt the entry must report status 0, the exact name, head version 1 and
    // mimetype text/plain.
    Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);

    Assert.assertEquals(info.getStatus(), 0);

    Assert.assertEquals(info.getRealdisplay(), name);
    Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
    Assert.assertEquals(info.getMimetype(), "text/plain", "Must be equals");

    String _name = FileRelayUtil.createTestFileName("zip").toLowerCase();
    // Renaming to a .zip name must change the reported mimetype to application/x-zip-compressed,
    // while the head version stays "1", so a rename does not add a version.
    FileRelayApi.fileRename(getTokenPack(), getUserid(), fileid, _name);
    info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);

    Assert.assertEquals(info.getStatus(), 0);
    Assert.assertEquals(info.getRealdisplay(), _name);
    Assert.assertEquals(info.getHeadversion(), "1", "Must be equals");
    Assert.assertEquals(info.getMimetype(), "application/x-zip-compressed", "Must be equals");
  }

  /**
   * Uploads 16 random bytes through the web-relay binary upload into folderroot and renames the
   * file. When mustbeok is true it requires code 0, and errorcode is not used; otherwise it
   * requires exactly errorcode.
   */
  private void renameprocess(String beforename, String aftername, boolean mustbeok, int errorcode, String folderroot) throws APIException, IOException {
    long size = 16;
    String filename = beforename;
    String rename = aftername;
    // Null means root "0", so callers can leave the folder out, and the same value is used again
    // for the propfind lookup.
    if (folderroot == null) {
      folderroot = "0";
    }
    String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderroot, filename, new RandomByteGenerateInputStream(size), 8192).getFileid();
    int rs = FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), fileid, rename, null, false);
    if (mustbeok) {
      Assert.assertEquals(rs, 0);
      // Looking up the new name in the same folder and comparing the returned id proves the file
      // itself now carries that name, not merely that the call returned 0.
      Assert.assertEquals(FileRelayApi.propfind(getTokenPack(), getUserid(), folderroot, rename, FileRelayAPICostants.NodeType.SYSTEM_FILE).getId(), fileid);
    } else {
      Assert.assertEquals(rs, errorcode);
    }
  }

  /**
   * Sets up file A named newname, file B under another generated name, and a folder named with one
   * random Chinese character, all in root. Renaming A to the folder's name and B to A's name must
   * both return 214, so a name held by either a folder or a file blocks the rename.
   */
  private void fileRename_with_samename(String root) throws APIException, IOException {
    String name = FileRelayUtil.createRandomChinese(1);
    String newname = FileRelayUtil.createTestFileName();
    String fileid = FileRelayApi.fileUpload(getTokenPack(), root, newname, 0);
    String _fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(), 0);
    FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, name);
    Assert.assertEquals(FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), fileid, name, null, false), 214);
    Assert.assertEquals(FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), _fileid, newname, null, false), 214);
  }

  private void fileRename_with_samename_Encrypted(String root) throws APIException, IOException {
    String name = FileRelayUtil.createRandomChinese(1);
    String newname = FileRelayUtil.createTestFileName();
    String fileid = FileRelayApi.fileUpload(getTokenPack(), root, newname, 0);
    FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, name);
    // The same clash with the folder name, sent through the encrypted rename with "1", must return
    // 0 here.
    int rc = FileRelayApi.fileRename_isencrypted(getTokenPack(), getUserid(), fileid, name, "1");
    Assert.assertEquals(rc, 0);
    // B is uploaded only after A has been renamed away from newname, so that name is already free
    // when B is renamed to it, and code 0 is expected.
    String _fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(), 0);
    rc = FileRelayApi.fileRename_isencrypted(getTokenPack(), getUserid(), _fileid, newname, "1");
    Assert.assertEquals(rc, 0);
  }
}
