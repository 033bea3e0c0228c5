/*
 * TestNG tests for the file-relay call that sets a folder's change-observation sequence number,
 * each asserting the integer status returned for one kind of folder id. Most tests act through the
 * shared token from getTokenPack() supplied by the AFileRelayTestFactory base. Others register a
 * fresh user through RegisterUtil and ServicePortalApi and get that user's token from the service
 * gateway, so the folder belongs to someone else or a new token can be tried. Where a sequence
 * must exist afterward, the test reads it back with folderGetChangeseq and checks the string is
 * not null or empty.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Changeseq")
@TestCaseType(service = "filerelay", name = "foldersetchangeseq", testdatatype = TestDataType.TestUser)
public class Test_FolderSetChangeseq extends AFileRelayTestFactory implements TestConstantCollection{

    /**
     * Kept fixed so serialized instances of this Serializable test class stay compatible across
     * recompiles.
     */
    private static final long serialVersionUID = 6934374391725946274L;

    @Test(description = "")
    public void folderSetChangeseq_at_encrypted() throws APIException, IOException {
        // Uses the literal id "-1" instead of a created folder. Both the set call and the later
        // get call are expected to return status 235.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), "-1", false), 235);
        // 看看回傳encrypted encode
        ResultBean rsBean = FileRelayApi.folderGetChangeseq(getTokenPack(), "-1", true, false);
        // The get call's third argument is true here. The test only compares the bean's status,
        // not any changeseq field.
        Assert.assertEquals(rsBean.getStatus(), 235);
    }

    @Test(description = "[設定指定不存在的目錄設定異動觀測序號，回傳值status為 218")
    public void folderSetChangeseqWithNotExistFolderID() throws APIException, IOException {
        // The folder is made under parent "0", removed with the true flag, and the recycle bin is
        // then cleared. The order matters: if the bin were not emptied, the id might still
        // resolve, and the final assertion of 218 would not test a missing folder.
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // [2]刪除它
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        // [3]清掉回收桶
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
        // [4]再設定看看
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderid, false),
                218);

    }

    /**
     * A second user creates the folder with their own token, but the set call uses the shared
     * token, so it targets a folder the caller does not own; the assertion expects 218.
     */
    @Test(description = "[設定他人Folderroot下目錄設定異動觀測序號，回傳值status為 200")
    public void folderSetChangeseqWithNotOhtersFolderID() throws APIException, IOException {
        // [1]註冊一個受測者
        TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        // [2]請求sg
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownerInfo.getUserid(),
                ownerInfo.getHashpwd(), null);
        // [3]做登入驗證
        Token tokenOther = ServiceGateWayApi.tokenProcess(sg,
                new RequestTokenBean(ownerInfo.getUserid(), ownerInfo.getHashpwd()), false, false, false);
        // [4] folderCreate
        String folderid = FileRelayApi.folderCreate(tokenOther, tokenOther.getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // [5] 別人下面回傳status 不為 0
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderid, false), 218);
    }

    @Test(description = "[")
    public void folderSetChangeseq_FOLDERID_is_null() throws APIException, IOException {
        // A null folder id is passed straight through to the API, and the expected status is 225.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), null, false),
                225);
    }

    @Test(description = "[設定backup下目錄異動觀測序號，回傳值status為0")
    public void folderSetChangeseqByBakcUPFolderId() throws APIException, IOException {
        // Uses the literal id "-3", which the method name ties to the backup area; the expected
        // status is 999.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), "-3", false)
                , 999);

    }

    @Test(description = "[設定backup下目錄異動觀測序號，回傳值status為0")
    public void folderSetChangeseqByUnderBakcUPFolderId()
            throws APIException, IOException {
        // 註冊一個帳號
        TestUserInfo others = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        // request SG
        Token tokenOther = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
                new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, true, false);
        // 在備份區下面放一個資料夾
        String computername = FileRelayUtil.getComputername();
        // Any earlier backup under this computer name is cleared first. That way the list built
        // next holds only the freshly created root folders and index 0 is one of them. The user id
        // is passed where the other backup test passes getComputerseq().
        BackupServiceUtility.clearBackUp(tokenOther, tokenOther.getUserid(),
                computername, tokenOther.getUserid());
        // The final argument 1 requests a single backup root folder.
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(
                tokenOther, tokenOther.getUserid(), computername,
                tokenOther.getUserid(), 1);
        String folderid = folderids.get(0).getId();
        // The set call uses the new user's token, matching the owner of the backup folder, and
        // expects 0.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(tokenOther, folderid, false), 0);
    }

    @Test(description = "[設定System下目錄設定異動觀測序號，回傳值status為 200")
    public void folderSetChangeseqWithSystemFolderID() throws APIException, IOException {
        // Browses a fixed system path for the shared user. The test depends on that path existing
        // and holding at least one folder.
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
                "system.downloadcenter.home");
        // This only rules out a null list. An empty list would still fail on get(0) below with an
        // IndexOutOfBoundsException rather than an assertion message.
        Assert.assertNotNull(browse.getFolders());
        // Each element is cast to FolderBase to read its id. Only the first folder under the
        // system path is tested.
        String folderid = ((FolderBase) browse.getFolders().get(0)).getId();
        // Setting the sequence on a folder under the system path is expected to return 3.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderid, false), 3);
    }

    // 使用錯誤的token
    @Test(description = "[設定目錄設定異動觀測序號，with Error Token]")
    public void folderSetChangeseqWithErrorToken()
            throws APIException, IOException {
        // 註冊一個人
        TestUserInfo others = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        // 請求SG
        Token tokenOther = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
                new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, true, false);
        // folderCreate
        String folderid = FileRelayApi.folderCreate(tokenOther, tokenOther.getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // request again
        Token newToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
                new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, false, false);
        // Appending a suffix to an otherwise valid token makes it invalid, while the user and
        // folder stay real. As a result, status 2 comes from token checking alone.
        newToken.setToken(newToken.getToken() + "HAHA");
        // The corrupted token is used against a folder the same user owns, and the expected status
        // is 2.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(newToken, folderid, false), 2);
    }

    // 設定folder回傳status為0
    @Test(description = "[設定Folderroot下目錄設定異動觀測序號，回傳值status為 0")
    public void folderSetChangeseq() throws APIException, IOException {
        // The folder is created directly under "0" for the shared user. A set followed by a get
        // should therefore both succeed.
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // [2]folderSetChangeseq 一次
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderid, false), 0);
        // [3]folderGetChangeseq
        ResultBean rsBean = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid, true, false);
        // The get call must itself return 0 before its changeseq field is read.
        Assert.assertEquals(rsBean.getStatus(), 0);
        // verify changeseq 不是空的
        String changeseq = rsBean.get("changeseq");
        // Passes only when the set call actually left a changeseq value on the folder.
        Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
    }

    // 設定backup底下的Folder者是回傳status為 0
    @Test(description = "")
    public void folderSetChangeseq_at_backuppc() throws APIException, IOException {
        // The backup area is cleared for this computer name and getComputerseq() before three root
        // folders are created, so folderids holds exactly the new folders.
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
                computername, getComputerseq());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(
                getTokenPack(), getTokenPack().getUserid(), computername,
                getComputerseq(), 3);
        // Only the first of the three created backup folders is tested. The test expects status 0
        // from both the set call and the get call.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderids.get(0).getId(), false),
                0);
        // 看看回傳0 encode
        ResultBean rsBean = FileRelayApi.folderGetChangeseq(getTokenPack(), folderids.get(0).getId(),
                true, false);
        Assert.assertEquals(rsBean.getStatus(), 0);
    }

    /**
     * Setting the same folder twice is expected to return 0 both times, so a repeat call is not
     * rejected.
     */
    @Test(description = "[設定Folderroot下目錄設定異動觀測序號兩次，回傳值status不為 0")
    public void folderSetChangeseqTwice() throws APIException, IOException {
        // [1]建立
        String folderid = FileRelayApi.folderCreate(getTokenPack() , getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        // 2[]folderSetChangeseq 一次
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderid, false), 0);
        // [3]folderSetChangeseq 二次
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderid, false), 0);
        // [5]看看它的changeseq 是否還是空的
        String changeseq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid);
        // This get overload returns the changeseq string directly. The check confirms a value is
        // still present after the second set.
        Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
    }

    @Test(description = "[設定NormalFolder下目錄異動觀測序號，回傳值status為 0")
    public void folderSetChangeseqUnderNormalFolder() throws APIException, IOException {
        // [1]作出一個Folder
        String folderid =  FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // [2] 在這個folder下建立子folder
        String maxfolderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());
        // The target is a child folder one level below a new top-level folder. This shows the set
        // call works below the root folder's direct children.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), maxfolderid, false), 0);
        // [3]再來看看它的changeseq
        String changeseq = FileRelayApi.folderGetChangeseq(getTokenPack(), maxfolderid);
        Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
    }

    @Test(description = "[設定FOLDERID_ROOT異動觀測序號，回傳值status為218")
    public void folderSetChangeseqByRootFolder() throws APIException, IOException {
        // "0" is the parent id used when creating top-level folders elsewhere in these tests.
        // Setting the sequence on it directly is expected to return 218.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), "0", false), 218);
    }

    @Test(description = "[測試新的token Scrip為system.new]")
    public void folderSetChangeseqWithNewTokenandScriptSystemNew() throws Exception {
        // 註冊一個帳號
        TestUserInfo others = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        // request SG
        Token tokenOther = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
                new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, true, false);
        // The folder is created with the first token from the new user. The set and get calls
        // below then use a second token issued to the same user.
        String folderid = FileRelayApi.folderCreate(tokenOther , tokenOther.getUserid(), "0", FileRelayUtil.createTestFolderName());
        // newToken
        Token newToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
                new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, false, false);
        // 設定它的changeseq
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(newToken, folderid, false), 0);
        // folderGetChangeseq
        String changeseq = FileRelayApi.folderGetChangeseq(newToken, folderid);
        // A non-empty changeseq read through the second token shows that the set made through it
        // took effect.
        Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
    }

    @Test(description = "[要求他人Folderroot下目錄設定異動觀測序號，回傳值status為 200")
    public void folderGetChangeseqWithNotOhtersFolderID() throws APIException, IOException{
        // Another freshly registered user owns the folder. The shared token then tries to set its
        // sequence, and the test expects status 218.
        TestUserInfo ownerInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        // [2]請求sg
        String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), ownerInfo.getUserid(),
                ownerInfo.getHashpwd(), null);
        // [3]做登入驗證
        Token tokenOther = ServiceGateWayApi.tokenProcess(sg,
                new RequestTokenBean(ownerInfo.getUserid(), ownerInfo.getHashpwd()), false, false, false);
        // Create FOLDER
        String folderid = FileRelayApi.folderCreate(tokenOther ,tokenOther.getUserid(), "0", FileRelayUtil.createTestFolderName());
        // Only the set call is made here; the test never calls folderGetChangeseq.
        Assert.assertEquals(FileRelayApi.folderSetChangeseq(getTokenPack(), folderid, false),218);
    }

}
