/*
 * Capacity-check uploader that sends a random file of 1024 to 2047 bytes, under a generated test
 * name, through the web relay direct upload into a given parent folder. The upload must return an
 * XML status equal to OK_Str. The size is then recorded with setFilesize and returned.
 */
package com.zallenor.test.webrelay.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.capacitycheck.ACapacityCheck_Upload;

import java.io.IOException;

import org.testng.Assert;

public class WebrelayDirectuploadCapacityCheck_Upload extends ACapacityCheck_Upload  implements CommonConstants{

	public WebrelayDirectuploadCapacityCheck_Upload(Token token, String userid) {
		super(token, userid);
	}

	@Override
	public long upload(String parent) throws APIException, IOException {
		int size = (int) (1024 + Math.random()*1024);
		String name = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size);
		// The length is passed separately from the stream, so it must equal the byte count the
		// stream produces.
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream( getToken().getWebrelay(),getToken().getToken(), parent, is, size, name);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		// Reached only when the status matches, so a failed upload records no size.
		setFilesize(size);
		return size;
	}
}
