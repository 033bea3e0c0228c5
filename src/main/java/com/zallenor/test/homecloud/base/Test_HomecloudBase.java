/*
 * Holds the hosts, ports and packet tags the wake-on-WAN tests share, plus helpers that build byte
 * packets and print log lines. generatePacket builds the 32-byte UDP keep-alive payload.
 */
package com.zallenor.test.homecloud.base;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.utils.ByteUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

public class Test_HomecloudBase {
	protected String PORTAL_HOST = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
	protected String WOW_HOST = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.homecloud");
	/**
	 * Ports are kept as strings; the HTTP and TCP workers put them into URLs or parse them.
	 */
	protected String ACT_PORT = "18080";
	protected String TCP_KEEP_ALIVE_PORT = "18082";
	protected String UDP_KEEP_ALIVE_PORT = "18081";
	protected static final String KEEP_ALIVE = "keepalive";
	protected static final String WAKE_UP = "wakeup";
	protected static final String SERVER_RETURN_ACK = "serverreturnack";
	protected static final int LENGTH_KEEPALIVEPACKET = 32;
	protected SimpleDateFormat SDF = new SimpleDateFormat("HH:mm:ss sss");;
		
	protected byte[] parseIntTo2Bytes(int number) throws IOException {
		byte bytes[] = new byte[2];
		// Low byte first: 0x1234 gives {0x34, 0x12}; bits above the lowest 16 are dropped.
		bytes[0] = (byte) (number & 0xff);
		bytes[1] = (byte) ((number >> 8) & 0xff);
		return bytes;
	}

	protected  byte[] parseIntToBytes(int len, int number){
	    // ByteBuffer writes big-endian, so len 6 and number 1 give {0,0,0,1,0,0}; a len below 4
	    // throws BufferOverflowException.
	    return ByteBuffer.allocate(len).putInt(number).array();
	}

	protected static byte[] generatePacket(String userid, String deviceguid, String act){

		// Any act other than the three tags, or a missing MD5 provider, leaves this all-zero array
		// as the result.
		byte[] packetBytes = new byte[LENGTH_KEEPALIVEPACKET];
		try {
		byte[] timeBytes = ByteUtils.getBytes(System.currentTimeMillis(), true);
		byte[] userBytes = userid.getBytes();
		byte[] guidBytes = ByteUtils.getBytes(deviceguid);

		MessageDigest md;
		md = MessageDigest.getInstance("MD5");
		md.update(timeBytes);
		md.update(userBytes);
		md.update(guidBytes);
		byte[] md5Bytes = null;
			switch(act){
			case KEEP_ALIVE:
				md.update(KEEP_ALIVE.getBytes());
				md5Bytes = md.digest();
				System.arraycopy(md5Bytes, 0, packetBytes, 0, md5Bytes.length);
				// The loop writes guid bytes after the 16-byte digest and indexes the digest too,
				// so the guid may be at most 16 bytes to fit the 32-byte packet.
				for(int i = 0 ; i< guidBytes.length ; i++){
					packetBytes[i+md5Bytes.length] = (byte) (guidBytes[i] ^ md5Bytes[i]);
				}
			break;
			case WAKE_UP:
				md.update(WAKE_UP.getBytes());
				md5Bytes = md.digest();
				System.arraycopy(md5Bytes, 0, packetBytes, 0, md5Bytes.length);
			break;
			case SERVER_RETURN_ACK:
				md.update(SERVER_RETURN_ACK.getBytes());
				md5Bytes = md.digest();
				System.arraycopy(md5Bytes, 0, packetBytes, 0, md5Bytes.length);
			break;
			}

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return  packetBytes;
	}

	protected void out(String msg){
		System.out.println(msg);
	}
}
