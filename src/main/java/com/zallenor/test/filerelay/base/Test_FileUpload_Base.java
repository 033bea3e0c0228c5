/*
 * TestNG upload tests against the file relay service, with one test instance per data set handed
 * back by the factory method. Most tests first call fileAllocate on a throwaway name only to read
 * the server's trunk size. They then size their random data ten bytes above or below it, so an
 * upload either needs a second trunk or fits in one. Data goes up either through
 * FileRelayApi.fileUpload or by copying a RandomByteGenerateInputStream into a
 * FileTrunkOutputStream, whose status is read after it is closed. Results are checked through
 * propfind, getEntryinfo, folderBrowse or a BufferDownloadInputStream download.
 */
package com.zallenor.test.filerelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUpload_Base extends AFileRelayTestFactory implements TestConstantCollection {

    private static final long serialVersionUID = 8708759319681718030L;

    @Factory
    public Object[] factory() {
        // Each returned object becomes a separate test instance; the provider is given this class
        // and the current test case type.
        return (new CommonFileRelayProvider<>(getTestCaseType(), Test_FileUpload_Base.class)).provideData();
    }

    @Test(description = "")
    public void upload_with_not_existed_parent() throws APIException, IOException {
        // The allocation under parent "0" serves only to learn the trunk size and is not used
        // again.
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 100, false);
        // Ten bytes past one trunk, e.g. a trunk of 1000 gives 1010 bytes, so the stream has to
        // send a second trunk.
        long size = fileAllocate.getTrunksize() + 10;
        String filename = FileRelayUtil.createTestFileName(getTestCaseType());
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        // The folder exists when the stream is opened, but it is removed after the data is copied
        // and before the stream is closed, so the upload completes against a parent that is gone.
        FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), folderid, filename, inputStream.available());
        IOUtils.copyIO(inputStream, out);
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        int status = -1;
        try {
            // Any exception on close fails the test with its message instead of propagating.
            IOUtils.closeQuitely(inputStream, out);
        } catch (Exception e) { // 抓到異常
            Assert.assertTrue(false, e.getMessage());
        }
        // The status is read only after close, and the missing parent must yield 0xda.
        status = out.getStatus();
        Assert.assertEquals(status, 0xda); // 218
    }

    @Test(description = "")
    public void upload_after_samename_delete() throws com.zallenor.http.api.APIException, IOException {
        String name = FileRelayUtil.createRandomEnglish(0);
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createRandomEnglish(0));
        // A zero-length file is uploaded, deleted and uploaded again under the same name in the
        // same folder.
        String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, name, 0);
        FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true);
        String entryid = FileRelayApi.fileUpload(getTokenPack(), folderid, name, 0);
        // The re-upload must get a new id and keep the bare name, so the deleted entry must not
        // block the name.
        Assert.assertTrue(!fileid.equals(entryid));
        Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, entryid, true);
        Assert.assertNotNull(entryinfo);
        Assert.assertEquals(entryinfo.getRealdisplay(), name);
    }


    /**
     * Builds len separate random streams of size bytes each; list order is the upload order used
     * by runsamename.
     */
    private ArrayList<RandomByteGenerateInputStream> getRandomByteGenerateInputStream(long size, int len) {
        RandomByteGenerateInputStream inputStream = null;
        ArrayList<RandomByteGenerateInputStream> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            inputStream = new RandomByteGenerateInputStream(size);
            list.add(inputStream);
        }
        return list;
    }

    private void runsamename(ArrayList<RandomByteGenerateInputStream> listin, String folderid, String filename) throws IOException, APIException {
        FileTrunkOutputStream out = null;
        ArrayList<FileTrunkOutputStream> list = new ArrayList<>();
        for (RandomByteGenerateInputStream inputStream : listin) {
            // Each upload uses a fresh token requested from the service gateway with the user's id
            // and hashed password, not the shared token pack.
            out = new FileTrunkOutputStream(ServiceGateWayApi.requsetToken(getServicegatewayUrl(), getUserid(), getHashpwd()), folderid, filename, inputStream.available());
            IOUtils.copyIO(inputStream, out);
            list.add(out);
        }
        // Outputs stay open until every copy has been written, then each input is closed together
        // with the output at the same index.
        for (int count = 0; count < listin.size(); count++) {
            IOUtils.closeQuitely(listin.get(count), list.get(count));
        }

    }

    /**
     * Checks that same-named uploads got distinct names numbered 1 to n-1; e.g. for "a.txt",
     * entries "a.txt", "a (1).txt" and "a (2).txt" leave suffixes "1" and "2", which are then
     * removed, leaving an empty list.
     */
    private void checknames(List<FileBase> list, String filename) {
        ArrayList<String> namelist = new ArrayList<>();
        ArrayList<String> add = new ArrayList<>();
        String name = null;
        String tempname = filename.replaceAll(".txt", "");
        String _tempname = null;
        for (FileBase base : list) {
            name = base.getRealdisplay();
            // The first listed entry is not parsed, so the check relies on the unsuffixed name
            // coming first in the browse result.
            if (namelist.size() > 0) {
                Assert.assertTrue(!namelist.contains(name));
                // Strips the extension, the base name and both parentheses, leaving only the
                // numeric suffix.
                _tempname = name.replaceAll(".txt", "").replaceAll(tempname, "").replaceAll("[(]", "").replaceAll("[)]", "");
                add.add(_tempname.trim());
            }
            namelist.add(name);
        }
        // Removes each of 1 to n-1 once; a missing, extra or unexpected suffix stays behind and
        // fails the final assertion.
        for (int i = 1; i < list.size(); i++) {
            add.remove(String.valueOf(i));
        }
        Assert.assertTrue(add.size() == 0);
    }

    @Test(description = "")
    public void upload_with_samename_at_sametime() throws com.zallenor.http.api.APIException, IOException {
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 100, false);
        long size = fileAllocate.getTrunksize() + 10;
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        String filename = FileRelayUtil.createTestFileName(getTestCaseType());
        // All ten same-named uploads must survive as distinct files in the folder.
        int round = 10;
        ArrayList<RandomByteGenerateInputStream> listin = getRandomByteGenerateInputStream(size, round);
        runsamename(listin, folderid, filename);
        FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), folderid);
        Assert.assertNotNull(folderBrowse);
        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertEquals(folderBrowse.getFiles().size(), round);
        checknames(folderBrowse.getFiles(), filename);
    }

    /**
     * Uploads two random files under root, finds them again by name, checks parent, name and size,
     * and downloads each to compare its bytes with what was sent.
     */
    private void upload_root_checkfile(String root) throws com.zallenor.http.api.APIException, IOException {
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), root, FileRelayUtil.createTestFileName(), "system.new", 0, 100, false);
        long size = fileAllocate.getTrunksize() + 10;
        String fileaname1 = FileRelayUtil.createTestFileName();
        // The flag true is paired with getKeep(), whose bytes later serve as the expected download
        // content.
        RandomByteGenerateInputStream inputStream1 = new RandomByteGenerateInputStream(size, true);
        String id1 = FileRelayApi.fileUpload(getTokenPack(), root, fileaname1, inputStream1, size);
        // Ten bytes under the trunk size, e.g. 990 for a trunk of 1000, so this file fits in one
        // trunk while the first needs two.
        long size2 = fileAllocate.getTrunksize() - 10;
        RandomByteGenerateInputStream inputStream2 = new RandomByteGenerateInputStream(size2, true);
        String fileaname2 = FileRelayUtil.createTestFileName();
        String id2 = FileRelayApi.fileUpload(getTokenPack(), root, fileaname2, inputStream2, size2);
        // Looking each file up by parent and name must return the same id that its upload
        // returned.
        Entity entity1 = FileRelayApi.propfind(getTokenPack(), getUserid(), root, fileaname1, FileRelayAPICostants.NodeType.SYSTEM_FILE);
        Assert.assertNotNull(entity1.getId());
        Assert.assertEquals(entity1.getId(), id1);
        Entity entity2 = FileRelayApi.propfind(getTokenPack(), getUserid(), root, fileaname2, FileRelayAPICostants.NodeType.SYSTEM_FILE);
        Assert.assertNotNull(entity2.getId());
        Assert.assertEquals(entity2.getId(), id2);
        Entryinfo entryinfo1 = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, id1, true);
        Assert.assertEquals(entryinfo1.getParent(), root);
        Assert.assertEquals(entryinfo1.getRealdisplay(), fileaname1);
        Assert.assertEquals(entryinfo1.getFilesize(), size, "Must be equals");
        Entryinfo entryinfo2 = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, id2, true);
        Assert.assertEquals(entryinfo2.getParent(), root);
        Assert.assertEquals(entryinfo2.getRealdisplay(), fileaname2);
        Assert.assertEquals(entryinfo2.getFilesize(), size2, "Must be equals");
        // Ids are parsed as long for the download stream, so a non-numeric id throws here.
        BufferDownloadInputStream bdis = new BufferDownloadInputStream(getTokenPack(), Long.parseLong(id1));
        ByteArrayOutputStream out_download = new ByteArrayOutputStream();
        IOUtils.copyIO(bdis, out_download);
        IOUtils.closeQuitely(bdis, out_download);
        Assert.assertEquals(out_download.size(), size, "Must be equals");
        Assert.assertTrue(IOUtility.checkBytesSame(out_download.toByteArray(), inputStream1.getKeep().toByteArray(), false));
        bdis = new BufferDownloadInputStream(getTokenPack(), Long.parseLong(id2));
        out_download = new ByteArrayOutputStream();
        IOUtils.copyIO(bdis, out_download);
        IOUtils.closeQuitely(bdis, out_download);
        Assert.assertTrue(IOUtility.checkBytesSame(out_download.toByteArray(), inputStream2.getKeep().toByteArray(), false));
        Assert.assertEquals(out_download.size(), size2, "Must be equals");
    }

    @Test(description = "")
    public void upload_at_root_checkfile() throws com.zallenor.http.api.APIException, IOException {
        // Parent "0" is the same id used elsewhere in this class as the parent for new top-level
        // folders.
        String root = "0";
        upload_root_checkfile(root);
    }

    @Test(description = "")
    public void upload_at_normalfolder_checkfile() throws com.zallenor.http.api.APIException, IOException {
        // A new folder under "0" is used as the parent.
        String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        upload_root_checkfile(root);
    }

    @Test(description = "")
    public void upload_at_Encrypted_checkfile() throws com.zallenor.http.api.APIException, IOException {
        // Runs the same checks with parent id "-1".
        String root = "-1";
        upload_root_checkfile(root);
    }
}
