/*
 * Holds one userstate test whose body is empty, so it passes whenever it runs; the class is marked
 * to be left out of the XML suite.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

import org.testng.annotations.Test;

@ExcludeFromXmlSuite
@TestCaseType(name = "userstate", service = "service", testdatatype = TestDataType.Config)
public class Test_UserStatePayPal extends Test_AccountStatus implements TestConstantCollection {

    @Test(description = "")
    public void updateuserstate_not_string_account() throws APIException, IOException {
    }
}
