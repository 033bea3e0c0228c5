/*
 * Capacity-check uploader that sends a random file of 1024 to 2047 bytes through the web relay
 * binary upload into a given parent folder. It fails through an assertion unless the finish status
 * is 0. The sent size is recorded with setFilesize and returned. The one-argument upload delegates
 * with backup set to false.
 */
package com.zallenor.test.webrelay.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.util.capacitycheck.ACapacityCheck_Upload;

import java.io.IOException;

import org.testng.Assert;

public class WebrelayBinaryuploadCapacityCheck_Upload extends ACapacityCheck_Upload  implements CommonConstants{



	public WebrelayBinaryuploadCapacityCheck_Upload(Token token, String userid) {
		super(token, userid);
	}
	
	public long upload(String parent, boolean backup) throws APIException, IOException {
		// Math.random is in [0, 1), so the size ranges from 1024 to 2047; for example, 0.5 gives
		// 1024 + 512 = 1536.
		int size = (int) (1024 + Math.random()*1024);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parent);
		initbean.setNatoBase64(name);
		// Encodes the backup flag as the string "1" for true and "0" for false.
		initbean.setBk(backup?"1":"0");
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getToken().getWebrelay(), getToken().getToken(), initbean, is,8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// Runs only after the status assertion passes, so a failed upload leaves the recorded size
		// unchanged.
		setFilesize(size);
		return size;
	}
	
	@Override
	public long upload(String parent) throws APIException, IOException {
		return upload(parent,false);
	}
	
}
