/*
 * Sends one UDP request to the home cloud's LAN address and then calls the client's data-fetch
 * step. The request is a byte header built by concatenating a fixed prefix, length and offset
 * fields, the target and command names, the area GUID and a fixed key.
 */
package com.zallenor.test.homecloud;

import com.zallenor.qed.client.UDPClinetService;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.homecloud.base.Test_HomecloudBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.testng.annotations.Test;

public class Test_LANAccess extends Test_HomecloudBase {

	private String aregGuid = "202d11b9cb04dd333c3835999065bc32";
	private String homeCloudIp = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.homecloud.lan");
	private int receivePort = 8585;
	private int sendPort = 8585;

	@Test
	public void test_LanAccess() throws IOException {
		UDPClinetService udpClient = new UDPClinetService(homeCloudIp,
				sendPort, receivePort);
		byte[] header = udpClientHeader(aregGuid);
		udpClient.sendMessage(header);
		udpClient.homecloudGetData();
	}

	private byte[] udpClientHeader(String aregGuid) throws IOException {
		String manufacture = "ASUSCloud";
		byte[] signature = { (byte) 19 };
		byte[] contentLength = parseIntTo2Bytes(30);
		byte[] targetNamePos = parseIntTo2Bytes(32);
		byte[] targetLength = parseIntTo2Bytes(7);
		// Offsets chain: the 7-byte target name starts at 32, so the command name starts at 39,
		// and its 7 bytes put the GUID at 46.
		byte[] cmdNamePos = parseIntTo2Bytes(39);
		byte[] cmdLength = parseIntTo2Bytes(7);
		byte[] areaGuidPos = parseIntTo2Bytes(46);
		// Taken from the argument, so the 32-character field value gives 32.
		byte[] areaGuidLength = parseIntTo2Bytes(aregGuid.length());
		byte[] reserves = parseIntToBytes(8, 0);
		byte[] homebox = "HomeBox".getBytes();
		byte[] gethost = "GetHost".getBytes();
		String hashKey = "123456789012345678901234567890";
		// Write order sets each field's position and must match the offsets declared above.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			outputStream.write(manufacture.getBytes());
			outputStream.write(signature);
			outputStream.write(contentLength);
			outputStream.write(targetNamePos);
			outputStream.write(targetLength);
			outputStream.write(cmdNamePos);
			outputStream.write(cmdLength);
			outputStream.write(areaGuidPos);
			outputStream.write(areaGuidLength);
			outputStream.write(reserves);
			outputStream.write(homebox);
			outputStream.write(gethost);
			outputStream.write(aregGuid.getBytes());
			outputStream.write(hashKey.getBytes());
		} catch (IOException e) {
			throw e;
		}
		return outputStream.toByteArray();
	}
}
