/*
 * Opens a TCP connection, sends a session-specific heartbeat every 5 seconds from a scheduler
 * thread, and checks the first reply. The heartbeat packet is the session id, byte-reordered,
 * between two fixed byte sequences. The reply must echo the same reordered session id at offset 20
 * and a fixed 4-byte value at offset 36. isHearbeat lets the test thread wait until the first
 * heartbeat has been sent.
 */
package com.zallenor.test.homecloud.base;

import com.zallenor.utils.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Test_TCPKeepAlivePacket extends Thread {

	private String host = null;
	private String port = null;
	private Map<String, String> p = null;
	/**
	 * Set by the scheduler thread when a heartbeat runs and polled by the test thread.
	 */
	private boolean isHearbeat = false;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss sss");
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	public boolean isHearbeat() {
		return isHearbeat;
	}

	public Test_TCPKeepAlivePacket(String host, String port, Map<String, String> p) {
		this.host = host;
		this.port = port;
		this.p = p;
	}

	@Override
	public void run() {
		try {
			Socket clientSocket = new Socket(host, Integer.valueOf(port));
			byte[] packet = getHeartbeatSessionId(ByteUtils.getBytes(p.get("sessionid")));

			// Zero initial delay sends the first heartbeat at once; later ones follow 5 seconds
			// after each previous one ends.
			executor.scheduleWithFixedDelay(new KeepAliveHeartBeat(clientSocket,packet), 0, 5, TimeUnit.SECONDS);

			BufferedInputStream inFromServer = new BufferedInputStream(clientSocket.getInputStream());

			byte b[] = new byte[512];
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int length;
			// Only a single read is checked; a reply shorter than 40 bytes makes the copies below
			// throw, which is rethrown.
			if ((length = inFromServer.read(b)) > 0) {
				os.write(b, 0, length); 
				os.flush();
				byte[] tmpByte = new byte[1];
				// The byte at offset 19 is only logged, as hex.
				System.arraycopy(os.toByteArray(), 19, tmpByte, 0, 1);
				String packets = ByteUtils.getHexString(tmpByte);

				tmpByte = new byte[16];
				System.arraycopy(os.toByteArray(), 20, tmpByte, 0, 16);
				// Reverses bytes 0 to 3 and swaps pairs 4-5 and 6-7, the same reordering used when
				// sending, so the hex can be compared with the original session id string.
				ByteUtils.swapByte(tmpByte, 0, 3);
				ByteUtils.swapByte(tmpByte, 1, 2);
				ByteUtils.swapByte(tmpByte, 4, 5);
				ByteUtils.swapByte(tmpByte, 6, 7);
				String sessionId = ByteUtils.getHexString(tmpByte);

				tmpByte = new byte[4];
				System.arraycopy(os.toByteArray(), 36, tmpByte, 0, 4);
				String norce = ByteUtils.getHexString(tmpByte);

				System.out.println(sdf.format(new Date(System.currentTimeMillis())) + " packets:"+ packets+ ", sessionId:"+sessionId+ ", norce:"+ByteUtils.getHexString(tmpByte));
				// Any mismatch in the session id or the 4 bytes at offset 36 throws, which ends
				// the thread through the uncaught handler.
				if(!sessionId.equals(p.get("sessionid")) || !norce.equals("aaaaaaaa"))
					throw new RuntimeException("packet illegal");
			}
			os.close();
			inFromServer.close();
			clientSocket.close();

		} catch (RuntimeException rte) {
			throw new RuntimeException(rte.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Stops further heartbeats whether the check passed, failed or the connection threw.
			executor.shutdown();
		}
	}
	
	private byte[] getHeartbeatSessionId(byte[] sessionId){
		// Works in place: 00 11 22 33 44 55 66 77 becomes 33 22 11 00 55 44 77 66, so callers must
		// pass an array they own.
		ByteUtils.swapByte(sessionId, 0, 3);
		ByteUtils.swapByte(sessionId, 1, 2);
		ByteUtils.swapByte(sessionId, 4, 5);
		ByteUtils.swapByte(sessionId, 6, 7);
		byte[] _tmpPacket = appendData(ByteUtils.getBytes("474554202F20485454502F312E300D0A0D0A1001"), sessionId);
		_tmpPacket = appendData(_tmpPacket, ByteUtils.getBytes("01000000C60F1E93D9EC3C3E0D0A0D0A"));	
		return _tmpPacket;
	}

	class KeepAliveHeartBeat implements Runnable{
		private Socket clientSocket;
		private byte[] packet;

		public KeepAliveHeartBeat(Socket clientSocket,byte[] packet){
			this.clientSocket = clientSocket;
			this.packet = packet;
		}

		@Override
		public void run() {
			try {
				// Set before the write, so it turns true even if that write fails.
				isHearbeat = true;
				System.out.println( sdf.format(new Date(System.currentTimeMillis()))+ " KeepAliveHeartBeat!");
				DataOutputStream outToServer = new DataOutputStream(clientSocket.getOutputStream());
				outToServer.write(packet);
			} catch (IOException e) {
				// Only printed, so the task keeps its schedule and later heartbeats are still
				// attempted.
				e.printStackTrace();
			}

		}
	}

	protected byte[] appendData(byte[] one, byte[] two) {
        byte[] combined = new byte[one.length + two.length];
        System.arraycopy(one, 0, combined, 0, one.length);
        System.arraycopy(two, 0, combined, one.length, two.length);
        return combined;
    }
}
