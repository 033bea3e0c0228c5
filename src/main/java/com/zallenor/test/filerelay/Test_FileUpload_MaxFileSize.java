/*
 * Checks that the file relay enforces the account's maximum file size for file allocation, chunked
 * file upload and a backup upload through FileTrunkOutputStream. Before the tests, the limit is
 * read from the account's package info and converted to bytes. The backup area for this computer
 * is cleared, and one backup root folder is created and kept. Allocation and upload are probed at
 * limit - 1, exactly the limit and limit + 1: the first two must succeed and the over-limit cases
 * must report code 221. The backup case uploads limit - 1 bytes and must succeed.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * filerelay max file size tests for fileallocate, filetrunk / fileupload and backup upload.
 */
@TestDescription(testname = "File")
@TestCaseType(name = "maxfilesize", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUpload_MaxFileSize extends AFileRelayTestFactory implements TestConstantCollection
{
    private static final long serialVersionUID = 8708759319681718030L;
    /**
     * Limit in bytes, set in beforeClass_MaxFileSize. Every test sizes its request relative to it.
     */
    private long              max_File_Size;
    /**
     * Backup root folder created in beforeClass_MaxFileSize, used only by file_backup.
     */
    private BackUpRootFolder  folder;

    @Factory
    public Object[] factory()
    {
        CommonFileRelayProvider provider = new CommonFileRelayProvider(getTestCaseType(), Test_FileUpload_MaxFileSize.class);
        return provider.provideData();
    }

    @BeforeClass
    public void beforeClass_MaxFileSize() throws APIException, IOException
    {
        long _max_File_Size = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getPackageinfo().getMaxfilesize();
        // The package value is scaled by 1024 * 1024 in long arithmetic, so it cannot overflow
        // int: for example 100 becomes 104857600 bytes.
        this.max_File_Size = _max_File_Size * 1024 * 1024;
        /** 清除 folder 底下的資料 **/
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), FileRelayUtil.getComputername(), getComputerseq());
        // Asks for one backup root folder under this computer name and sequence, right after the
        // clear. Only the first entry of the returned list is kept.
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), FileRelayUtil.getComputername(),
                getComputerseq(), 1);
        folder = folderids.get(0);
    }

    @Test(description = "")
    public void fileAllocate_equals_Max_filesize() throws APIException, IOException
    {
        // Allocating exactly the limit must return status 0 together with a transaction id.
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0,
                max_File_Size, false, null);
        Assert.assertEquals(fileAllocate.getStatus(), 0);
        Assert.assertNotNull(fileAllocate.getTransid());
    }

    @Test(description = "")
    public void fileAllocate_less_than_Max_filesize() throws APIException, IOException
    {
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0,
                max_File_Size - 1, false, null);
        Assert.assertEquals(fileAllocate.getStatus(), 0);
        Assert.assertNotNull(fileAllocate.getTransid());
    }

    @Test(description = "")
    public void fileAllocate_over_Max_filesize() throws APIException, IOException
    {
        // This call passes one extra trailing false compared with the two passing allocations. The
        // over-limit size must come back with status 221.
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0,
                max_File_Size + 1, false, null, false);
        Assert.assertEquals(fileAllocate.getStatus(), 221);
    }

    @Test(description = "")
    public void file_trunk_equals_Max_filesize() throws APIException, IOException
    {
        // fileUpload returns the new file id. A non-null id is the whole success check.
        String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), max_File_Size);
        Assert.assertNotNull(fileid);
    }

    @Test(description = "")
    public void file_trunk_less_than_Max_filesize() throws APIException, IOException
    {
        String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), max_File_Size - 1);
        Assert.assertNotNull(fileid);
    }

    @Test(description = "")
    public void file_trunk_over_Max_filesize() throws APIException, IOException
    {
        // rc stays 0 if the upload does not throw, so the test passes only when the exception's
        // cause carries error code 221.
        int rc = 0;
        try
        {
            FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), max_File_Size + 1);
        }
        catch (Exception e)
        {
            rc =((APIException) e.getCause()).getErrorCode();
        }
        Assert.assertEquals(rc, 221);
    }
    
    @Test(description = "")
    public void file_backup() throws APIException, IOException
    {
        // Any exception's cause is read as an APIException error code. The test passes only if
        // nothing is thrown and rc stays 0.
        int rc = 0;
        try
        {
            // The random input is sized one byte under the limit.
            RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(max_File_Size - 1);
            // Writes into the backup root folder created in beforeClass_MaxFileSize, using that
            // folder's computer sequence rather than the test's own.
            FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), folder.getId(), FileRelayUtil.createTestFileName(), "system.new", -1L , folder.getComputerseq(),true);
            out.setWindowsmode(false);
            IOUtils.copyIO(inputStream, out);
            IOUtils.closeQuitely(inputStream, out);
            Assert.assertNotNull(out.getFileId());
        }
        catch (Exception e)
        {
            rc =((APIException) e.getCause()).getErrorCode();
        }
        Assert.assertEquals(rc, 0);
    }

}
