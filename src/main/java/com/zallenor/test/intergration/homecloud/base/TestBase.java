package com.zallenor.test.intergration.homecloud.base;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.constant.TestDataType;

/**
 * The home cloud cases use the same accounts and token packs as the private cloud lab cases, with
 * the test users of the home cloud case type.
 */
@TestCaseType(name = "homecloud", service = "homecloud", testdatatype = TestDataType.TestUser)
public class TestBase extends com.zallenor.test.privatecloud.lab.base.TestBase {
}
