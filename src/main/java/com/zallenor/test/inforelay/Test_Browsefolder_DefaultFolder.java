/*
 * Drives folder-browse tests through a shared base class, which this deprecated class configures
 * rather than adding tests of its own. TestNG calls factory to build instances through
 * CommonFileRelayProvider, using the test case type read from this class's annotations.
 * requestToken runs once before the class's tests and delegates to the base class. browse and
 * getRootFolderid override the base class's methods: browse calls InfoRelayApi.browsefolder with
 * the optional arguments left null, and the root folder id is 0.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.inforelay.base.Test_FolderBrowse_Defaultfolder_Base;

import java.io.IOException;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;

@Deprecated
@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Browsefolder_DefaultFolder extends Test_FolderBrowse_Defaultfolder_Base implements TestConstantCollection {

    private static final long serialVersionUID = 6934374391725946274L;

    @Factory
    public Object[] factory() {
        // The provider receives the test case type resolved from this instance and the class to
        // instantiate, and provideData returns the instances TestNG will run.
        CommonFileRelayProvider<Test_Browsefolder_DefaultFolder> provider = new CommonFileRelayProvider<>(
                TestDataUtil.getTestCaseType(this),
                Test_Browsefolder_DefaultFolder.class
        );
        return provider.provideData();
    }

    @BeforeClass
    @Override
    public void requestToken() throws Exception {
        super.requestToken();
    }

    @Override
    protected FolderBrowse browse(Token token,
            String userid,
            String folderid,
            String lang) throws APIException, IOException {
        // Apart from the token, user, folder and language, every optional argument is passed as
        // null. The three trailing flags are fixed at true, true and false.
        return InfoRelayApi.browsefolder(token, userid, folderid,
                lang, null, null, null,
                null, null, null, true,
                true, false);
    }

    @Override
    protected String getRootFolderid() {
        return "0";
    }

}
