/*
 * Checks that overwriting an uploaded file under the same file id replaces its size, its
 * timestamps and the account's used-space figure on the file relay service. Setup reads the
 * account string and records a baseline of used space. The shared check uploads one size, verifies
 * the size and capacity, and then rewrites the same id through a trunk output stream with a second
 * size. After the rewrite, it verifies that the id was kept, that capacity now reflects only the
 * new size, and that every timestamp changed. It then resets the baseline so the next case starts
 * from the current usage.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "File")
public class Test_FileChange extends AFileRelayTestFactory implements
        TestConstantCollection {

    private static final long serialVersionUID = 8708759319681718030L;

    /**
     * Builds the instances TestNG runs from this class's case type.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<Test_FileChange>(getTestCaseType(), Test_FileChange.class).provideData();
    }

    /**
     * Buffer size of 32768 bytes, used both for the first upload and as the trunk base of the
     * overwrite stream.
     */
    private final int Newbuffer = 32768;

    /**
     * 1048576 bytes, the large size; the small size in the tests is 16.
     */
    private final long SIZE = 1048576L;

    /**
     * Baseline used space; it is set at setup and reset after each overwrite check, so each check
     * measures growth from the state left by the previous one.
     */
    private long init_capacity;

    private long current_capacity;

    private CapacityCheckUtil util;

    private String account;

    /**
     * The account string must be fetched before the capacity util is asked for used space, which
     * is why the baseline is read last.
     */
    @BeforeClass
    @Override
    public void requestToken() throws Exception {
        super.requestToken();
        account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
        util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
        updatecurretnsize(false);
    }

    /**
     * true stores the reading as the current value, and false replaces the baseline.
     */
    private void updatecurretnsize(boolean current) throws APIException, IOException {
        if (current)
            current_capacity = util.getUsedSpace(account);
        else
            init_capacity = util.getUsedSpace(account);
    }

    /**
     * Uploads presize bytes, overwrites the same id with size bytes, and checks size, capacity and
     * timestamps at each stage.
     */
    private void checkchange(int presize, int size, String root) throws APIException, IOException {

        String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());

        InputStream inputStream = new RandomByteGenerateInputStream(presize);

        String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, inputStream, null, Newbuffer);

        FileBase base = FileRelayApi.findFile(getTokenPack(), getUserid(), root, fileid);
        Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);
        Assert.assertEquals(base.getSize(), presize, "Must be equals");
        Assert.assertEquals(entryinfo.getFilesize(), presize, "Must be equals");
        String createtime = entryinfo.getCreatedtime();
        // Waits one second so that the overwrite happens at least a second after the first
        // upload's timestamps.
        ThreadUtil.sleep_one_sec();
        updatecurretnsize(true);
        // For example, with the 16-byte first upload, used space must be exactly baseline plus 16.
        Assert.assertEquals(current_capacity, init_capacity + presize);
        Attribute attribute = entryinfo.getAttribute();
        // A fresh upload must have equal creation, last access and last write times.
        Assert.assertEquals(attribute.getCreationtime(), attribute.getLastaccesstime());
        Assert.assertEquals(attribute.getLastaccesstime(), attribute.getLastwritetime());

        // overwrite the same file id with new content
        inputStream = new RandomByteGenerateInputStream(size);

        // The stream is given a new file name but the existing fileid, so the content replaces
        // that file rather than adding one.
        FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), root, FileRelayUtil.createTestFileName(),
                fileid, size, null);
        out.resetbasetrunk(Newbuffer);
        IOUtils.copyIO(inputStream, out);
        IOUtils.closeQuitely(inputStream, out);
        // The overwrite must report the same id it was given.
        Assert.assertEquals(out.getFileId(), fileid);
        // The lookup uses the first upload's file name, and it must still resolve to the reused
        // id.
        Entity entity = FileRelayApi.propfind(getTokenPack(), getUserid(), root, filename,
                FileRelayAPICostants.NodeType.SYSTEM_FILE);
        Assert.assertEquals(entity.getId(), fileid, "Must be equals");
        updatecurretnsize(true);
        // Capacity counts only the new content: after 16 bytes are overwritten with 1048576, usage
        // must be baseline plus 1048576, not plus 1048592.
        Assert.assertEquals(current_capacity, init_capacity + size);

        // Moves the baseline to current usage; this must follow the capacity assertion above.
        updatecurretnsize(false);
        entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);
        String _createtime = entryinfo.getCreatedtime();
        Attribute attribute_after = entryinfo.getAttribute();
        // After the rewrite, the three times are equal to each other again.
        Assert.assertEquals(attribute_after.getCreationtime(), attribute_after.getLastaccesstime());
        Assert.assertEquals(attribute_after.getLastaccesstime(), attribute_after.getLastwritetime());
        // Each time must differ from the one before the overwrite, which relies on the one-second
        // wait.
        Assert.assertTrue(!attribute_after.getCreationtime().equals(attribute.getCreationtime()));
        Assert.assertTrue(!attribute_after.getLastaccesstime().equals(attribute.getLastaccesstime()));
        Assert.assertTrue(!attribute_after.getLastwritetime().equals(attribute.getLastwritetime()));
        Assert.assertTrue(!_createtime.equals(createtime));

    }

    @Test(description = "")
    public void checkchange_reuseid_normalfolder_small_big_size() throws APIException, IOException {
        String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        // Grows the file from 16 bytes to 1048576 bytes inside a new folder.
        checkchange(16, (int) (SIZE), root);
    }

    @Test(description = "")
    public void checkchange_reuseid_normalfolder_big_small_size() throws APIException, IOException {
        String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        // Shrinks the file from 1048576 bytes to 16 bytes, so capacity must drop by the
        // difference.
        checkchange((int) (SIZE), 16, root);
    }

    @Test(description = "")
    public void checkchange_reuseid_root_small_big_size() throws APIException, IOException {
        // "0" is passed unchanged to upload, findFile, propfind and the trunk stream.
        String root = "0";
        checkchange(16, (int) (SIZE), root);
    }

    @Test(description = "")
    public void checkchange_reuseid_root_big_small_size() throws APIException, IOException {
        String root = "0";
        checkchange((int) (SIZE), 16, root);
    }

}
