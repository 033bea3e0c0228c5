/*
 * Two TestNG tests call the file relay InitBackup API for a test user. One sends createnew as 1
 * and the other sends it as 0. The factory builds the instances through CommonFileRelayProvider
 * from this class's test case type, and each instance supplies the token pack, user id, computer
 * sequence and relay URL. Each test clears any earlier backup for the computer, fetches the next
 * sequence number, sends display and computerseq values that both end with that number, and passes
 * only on HTTP status 200.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * For content-provider
 * 
 */
@TestDescription(testname = "InitBackup")
@TestCaseType(name = "contentprovider", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_InitBackup_Content_Provider extends AFileRelayTestFactory
        implements TestConstantCollection {

    private static final long serialVersionUID = -478122388406083667L;

    /**
     * TestNG calls this to create the test instances; TestDataUtil reads the case type from the
     * annotations on this class.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<Test_InitBackup_Content_Provider>(
                TestDataUtil.getTestCaseType(this),
                Test_InitBackup_Content_Provider.class, true).provideData();
    }

    @Test(description = "initBackup")
    public void initBackup_createnew_1() throws APIException, IOException {
        String computername = FileRelayUtil.getComputername();

        // Clearing before fetching the next sequence keeps a run from meeting a backup left for
        // the same computer by an earlier run.
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());

        String seq = BackupServiceUtility.getNextseq(getTokenPack(),
                getUserid());

        Api api = SystemEnviroment.getApi("filerelay.InitBackup");
        api.initialRequest(this);
        // Appending seq gives each run new values: name "PC" with seq "3" gives display "PC3", and
        // computerseq gains the same suffix.
        api.getRequest().keepOneValueat("display", computername + seq);
        api.getRequest().keepOneValueat("computerseq", getComputerseq() + seq);
        api.getRequest().keepOneValueat("createnew", "1");

        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getInforelayurl(), api);
        service.process(api);
        // Only the status code is checked, not the response body, and the API's status message is
        // shown if the check fails.
        Assert.assertEquals(api.getReponse().getStatus(), 200,
                api.getStatusCodeMessage());
    }

    /**
     * Same steps as initBackup_createnew_1; only the createnew value differs.
     */
    @Test(description = "initBackup")
    public void initBackup_createnew_0() throws APIException, IOException {
        String computername = FileRelayUtil.getComputername();

        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());

        String seq = BackupServiceUtility.getNextseq(getTokenPack(),
                getUserid());

        Api api = SystemEnviroment.getApi("filerelay.InitBackup");
        api.initialRequest(this);

        api.getRequest().keepOneValueat("display", computername + seq);
        api.getRequest().keepOneValueat("computerseq", getComputerseq() + seq);
        api.getRequest().keepOneValueat("createnew", "0");

        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getInforelayurl(), api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 200,
                api.getStatusCodeMessage());
    }
}
