/*
 * Upload step of a capacity check: it sends one test file of random size to the given parent
 * folder through the file relay API and records that size.
 */
package com.zallenor.test.filerelay.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.util.capacitycheck.ACapacityCheck_Upload;

import java.io.IOException;

import org.testng.Assert;

public class FileRelayCapacityCheck_Upload extends ACapacityCheck_Upload implements CommonConstants {

	public FileRelayCapacityCheck_Upload(Token token, String userid) {
		super(token, userid);
	}

	@Override
	public long upload(String parent) throws APIException, IOException {
		// Math.random() is in [0,1), so size runs from 65 to 1088; for example, 0.5 gives 65 + 512
		// = 577.
		int size = (int) (65 + 1024 * Math.random());
		String name = FileRelayUtil.createTestFileName();

		// 上傳檔案
		String fildeid=FileRelayApi.fileUpload(getToken(), parent, name, size);
		// A null id fails the test before the size is recorded.
		Assert.assertNotNull(fildeid);
		setFilesize(size);
		return size;
	}

}
