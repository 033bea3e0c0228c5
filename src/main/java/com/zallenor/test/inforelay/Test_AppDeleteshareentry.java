/*
 * Exercises the filerelay Deleteshareentry call against a running service, with one TestNG test
 * per case. Each test first builds its fixtures through FileRelayApi helpers, such as creating a
 * folder, uploading a file or marking an entry shared. It then loads the API definition named
 * filerelay.Deleteshareentry and fills its request from the inherited token pack. It overrides
 * entrytype, entryid or token, sends the request through the client bound to the token pack's
 * inforelay endpoint, and records the response with upadateScrip. Success cases require both the
 * status and validation() to be 0, while failure cases require the exact status the test names.
 * Fixtures pair entrytype 0 with folder ids and 1 with file ids, and use 0 as the parent id for
 * top-level entries.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The TestCaseType values tie this class to the deleteshareentry case of the filerelay service and
 * request TestUser test data, which is where the inherited token pack comes from.
 */
@TestDescription(testname = "Shared")
@TestCaseType(name = "deleteshareentry", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_AppDeleteshareentry extends AFileRelayTestFactory implements TestConstantCollection {

    private static final long serialVersionUID = 6934374391725946274L;

    @Test(description = "")
    public void deleteshareentry_folder_under_root_twice() throws APIException, IOException {
        // The folder is created under parent id 0 with a generated name, so repeated runs do not
        // collide on the folder name.
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        // This test has no explicit assertion, so it passes as long as neither helper call throws.
        // The folder is never shared first, and the second call repeats the first on the same id.
        FileRelayApi.deleteshareentry(getTokenPack(), getTokenPack().getUserid(), "0", folderid);
        FileRelayApi.deleteshareentry(getTokenPack(), getTokenPack().getUserid(), "0", folderid);
    }

    @Test(description = "")
    public void deleteshareentry_folder_under_root() throws APIException, IOException {
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        // The folder is shared before the delete, so the request below targets an entry that
        // currently has a share entry.
        FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "0", folderid);
        // This is the request sequence every remaining test repeats. The API definition is looked
        // up by key, initialRequest fills it from the token pack, and keepOneValueat then
        // overrides single fields before sending. The overrides must come after initialRequest,
        // because otherwise the values from the token pack would replace them.
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "0");
        api.getRequest().keepOneValueat("entryid", folderid);
        // The client is chosen from the token pack's inforelay endpoint together with this api,
        // and process sends the request and stores the reply on the api object.
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        // The response is recorded before the assertions run, so it is kept even when an assertion
        // fails.
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        // A 0 status alone is not enough to pass. validation() must also return 0.
        Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_folder_under_normalfolder() throws APIException, IOException {
        // The inner folderCreate runs first and makes a folder under parent 0. Its id then becomes
        // the parent of the outer folder, which gives a folder one level below a normal folder.
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName()),
                FileRelayUtil.createTestFolderName());
        // Both the share and the delete use entrytype 0, matching the folder id.
        FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "0", folderid);
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "0");
        api.getRequest().keepOneValueat("entryid", folderid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_file_under_root() throws APIException, IOException {
        String root = "0";
        // The trailing 0L argument is passed to fileUpload, and the returned id is the file's
        // entry id.
        String ffid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(), 0L);
        // The file is shared with entrytype 1, and the delete request below uses the same type.
        FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "1", ffid);
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "1");
        api.getRequest().keepOneValueat("entryid", ffid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_file_under_normalfolder() throws APIException, IOException {
        // Unlike the previous test, the upload target here is a new folder rather than parent id
        // 0.
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        String ffid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(), 0L);
        FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "1", ffid);
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "1");
        api.getRequest().keepOneValueat("entryid", ffid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_not_owner_folder() throws APIException, IOException {
        /**
         * folder 擁有者不同人
         */
        TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        // A token is obtained for the newly registered user so that the folder below is created by
        // that user, not by the test's own user.
        Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
        String otherfolderid = FileRelayApi.folderCreate(otherToken,
                otherToken.getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        // The request is built from the test user's own token pack while entryid points to the
        // other user's folder. The test expects status 218 and does not check validation().
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "0");
        api.getRequest().keepOneValueat("entryid", otherfolderid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_folderid_not_existed() throws APIException, IOException {
        /**
         * entryid not exist
         */
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        // The folder is removed, and the recycle-bin clearing helper is then called, before the
        // removed id is reused as entryid. Per the case name, the id should then refer to no
        // existing entry. The expected status is 218, the same as in the not-owner folder test.
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "0");
        api.getRequest().keepOneValueat("entryid", folderid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_not_owner_file() throws APIException, IOException {
        /**
         * folder 擁有者不同人
         */
        TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
        String otherfolderid = FileRelayApi.folderCreate(otherToken,
                otherToken.getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        // This overload of fileUpload takes no size argument. The file lives in the other user's
        // folder, and the delete is sent with the test user's token pack.
        String otherfileid = FileRelayApi.fileUpload(otherToken, otherfolderid, FileRelayUtil.createTestFileName());
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "1");
        api.getRequest().keepOneValueat("entryid", otherfileid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        // For a file owned by another user, the expected status is 219, which differs from the 218
        // expected for a folder.
        Assert.assertEquals(api.getReponse().getStatus(), 219, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_file_not_existed() throws APIException, IOException {
        /**
         * entryid not exist
         */
        String id = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 0L);
        // The file is removed and the recycle bin cleared before the id is reused. The expected
        // status is 219, the same as in the not-owner file test.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), id, true);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "1");
        api.getRequest().keepOneValueat("entryid", id);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 219, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_without_token() throws APIException, IOException {
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "0");
        api.getRequest().keepOneValueat("entryid", folderid);
        // The token field is overridden with an empty string after initialRequest has filled it
        // from the token pack. The expected status is 2, the same as for a wrong token value in
        // the next test.
        api.getRequest().keepOneValueat("token", "");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_with_error_token() throws APIException, IOException {
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "0");
        api.getRequest().keepOneValueat("entryid", folderid);
        // The token is replaced with an arbitrary string that cannot be a token issued to this
        // user.
        api.getRequest().keepOneValueat("token", "orz");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }

    @Test(description = "")
    public void deleteshareentry_without_entrytype() throws APIException, IOException {
        String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 0L);
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        // An empty entrytype is sent with a valid file id. Either 225 or 218 passes the test, and
        // any other status fails.
        api.getRequest().keepOneValueat("entrytype", "");
        api.getRequest().keepOneValueat("entryid", fileid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        // status 225 is accepted as well
        if (api.getReponse().getStatus() != 225) {
            // This assertion runs only when the status is not 225, so it accepts exactly the two
            // values 225 and 218.
            Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
        }
    }

    @Test(description = "")
    public void deleteshareentry_without_entryid() throws APIException, IOException {
        // No fixture is created because entryid is sent empty. The accepted statuses are 225 or
        // 999.
        Api api = SystemEnviroment.getApi("filerelay.Deleteshareentry");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("entrytype", "0");
        api.getRequest().keepOneValueat("entryid", "");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        this.upadateScrip(api.getReponse());
        // status 225 is accepted as well
        if (api.getReponse().getStatus() != 225) {
            Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
        }
    }

    @Test(description = "")
    public void deleteshareentry_at_folder_check_lastmodifiedtime() throws APIException, IOException {
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(),
                "0",
                FileRelayUtil.createTestFolderName());
        FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "0", folderid);
        // The value read before the delete comes from getCreatedtime on the entry info of the
        // shared folder. The true argument after the user id is paired with a folder id here,
        // while the file test below passes false.
        String time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true).getCreatedtime();
        // Timestamps are compared in yyyy-MM-dd HH:mm:ss format, which has whole-second
        // resolution. Without the one-second pause, a change made within the same second would
        // produce an identical string, and the strictly-greater check would fail.
        ThreadUtil.sleep_one_sec();
        FileRelayApi.deleteshareentry(getTokenPack(), getTokenPack().getUserid(), "0", folderid);
        String _time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true).getCreatedtime();
        // The assertion passes only when compareTime of the later reading against the earlier one
        // is positive, so an unchanged value fails the test.
        Assert.assertTrue(DateUtilities.compareTime(_time, time, "yyyy-MM-dd HH:mm:ss") > 0,
                _time + " " + time + " ~ after deleteshareentry lastmodifiedtime must be changed");
    }

    @Test(description = "")
    public void deleteshareentry_at_file_check_lastmodifiedtime() throws APIException, IOException {
        String fileid = FileRelayApi.fileUpload(getTokenPack(),
                "0",
                FileRelayUtil.createTestFileName(), 0L);
        FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "1", fileid);
        // This mirrors the folder test, using entrytype 1 and false in the argument position where
        // the folder test passes true.
        String time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, true).getCreatedtime();
        ThreadUtil.sleep_one_sec();
        FileRelayApi.deleteshareentry(getTokenPack(), getTokenPack().getUserid(), "1", fileid);
        String _time = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, true).getCreatedtime();
        Assert.assertTrue(DateUtilities.compareTime(_time, time, "yyyy-MM-dd HH:mm:ss") > 0,
                _time + " " + time + " ~ after deleteshareentry lastmodifiedtime must be changed");
    }
}
