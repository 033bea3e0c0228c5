/*
 * Tests direct download of a backed-up file that has been removed. Setup clears this computer's
 * backup, creates one backup folder, uploads a 10-byte file and removes it. One test then fetches
 * version 1 with the owner's token and expects all 10 bytes. The other registers a new user and
 * fetches the same file with that user's token.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Directdownload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directdownloadbackup_delete extends WebRelayStorageFactory
{
    private static final long serialVersionUID = 8708759319681718030L;

    @BeforeClass
    public void setup() throws APIException,
            IOException
    {
        // Clears this computer's earlier backup before the folder is created.
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), FileRelayUtil.getComputername(), getComputerseq());
        assemble_file();
    }

    private String deletefileid;
    private int deletefileidlen = 10;
    private BackUpRootFolder folder;
    private String name;

    /**
     * Asks createBackUp for one folder and uses the first entry. The file is removed right after
     * upload, with true passed as the fourth argument, so deletefileid names a removed file.
     */
    private void assemble_file() throws APIException, IOException
    {
        this.name = "BackupAssemblebackupfile_" + FileRelayUtil.createTestBackupFileName();
        this.folder = (BackUpRootFolder) BackupServiceUtility.createBackUp(getTokenPack(), getUserid(),
                FileRelayUtil.getComputername(), getComputerseq(), 1).get(0);
        deletefileid = FileRelayApi.fileUpload(getTokenPack(), folder.getId(),
                this.name, new RandomByteGenerateInputStream(deletefileidlen,
                        false, true, 'A'),
                folder.getComputerseq(), 262144);
        FileRelayApi.fileRemove(getTokenPack(),
                getUserid(),
                this.deletefileid,
                true,
                this.folder.getComputerseq());
    }

    /**
     * Widens an int size for the long overload.
     */
    private byte[] download(Token token, String fileid, int size, int version)
            throws APIException, IOException
    {
        return this.download(token, fileid, (long) size, version);
    }

    /**
     * Takes the token as a parameter so any user's session can be used. A positive version adds
     * the version and the folder's computer sequence, and the body must have size bytes.
     */
    private byte[] download(Token token, String fileid, long size, int version)
            throws APIException, IOException
    {
        String v = null;
        String cs = null;
        if (version > 0)
        {
            v = String.valueOf(version);
            cs = folder.getComputerseq();
        }
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                token.getWebrelay(),
                token.getToken(),
                String.valueOf(fileid),
                null, cs, v, null, null);
        this.checkdownload_attributes(bean, this.name, size, false, null,
                false);
        Assert.assertEquals(bean.getData().length, size, "Must be equals");
        return bean.getData();
    }

    @Test(description = "")
    public void directdownload_backup_delete() throws APIException, IOException
    {
        int v = 1;
        // The owner asks for version 1 of the removed file and expects 10 bytes under the file's
        // name.
        this.download(getTokenPack(), deletefileid, deletefileidlen, v);
    }

    @Test(description = "")
    public void directdownload_other_backup_delete() throws APIException, IOException
    {
        // Registers a new user and gets a token for that user, separate from the owner's.
        TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(this.getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        Token otherToken = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(),
                new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()),
                false, false, false);
        // The other user asks for the owner's removed file at version 100 with the owner's
        // computer sequence; the check expects size 0 and passes 200 as its last argument.
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                otherToken.getWebrelay(),
                otherToken.getToken(),
                String.valueOf(this.deletefileid),
                null, this.folder.getComputerseq(), "100", null, null);
        this.checkdownload_attributes(bean, this.name, 0L, false, null,
                false, 200);
    }

}
