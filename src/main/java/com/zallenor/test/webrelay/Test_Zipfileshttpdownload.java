package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Zipfileshttpdownload extends
		Test_Resumebinaryupload_Base {

	private static final long serialVersionUID = 8708759319681718030L;


	@Test
	public void test_GroupSharing_binaryupload() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
		// Creates one fresh test folder under the root folder "0" and asks the web relay to zip it
		// for HTTP download; no file ids, no charset and no output stream are passed.
		ArrayList<CharSequence> folderids=new ArrayList<CharSequence>();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		folderids.add(folderid);
		// Only the call itself is exercised here, since no result is read or asserted.
		WebRelayApi.webrelay_zipfileshttpdownload(this.getTokenPack().getWebrelay(),this.getTokenPack().getToken(),
				FileRelayUtil.createTestFileName(), null, folderids, null, null);
	}
}
