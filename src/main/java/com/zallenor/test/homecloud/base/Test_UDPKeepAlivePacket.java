/*
 * Sends one fixed UDP packet as a heartbeat from a background thread. run schedules a
 * KeepAliveHeartBeat task that prints a timestamp and sends the packet through the shared
 * clientSocket. The task fires at once and then 3 seconds after each send ends. After 5 seconds
 * run closes the socket and shuts the executor down.
 */
package com.zallenor.test.homecloud.base;

import com.zallenor.qed.client.UDPClinetService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Test_UDPKeepAlivePacket extends Thread {
	byte[] packet = null;
	public UDPClinetService clientSocket = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss sss");

	public byte[] getPacket() {
		return packet;
	}

	public void setPacket(byte[] packet) {
		this.packet = packet;
	}

	public Test_UDPKeepAlivePacket(String Hostlocation, String Hostport, byte[] packet) {
		this.packet = packet;
		clientSocket = new UDPClinetService(Hostlocation,
				Integer.parseInt(Hostport), 23041);
	}
	
	/**
	 * This constructor leaves packet null, so call setPacket before start; run reads the packet
	 * only once.
	 */
	public Test_UDPKeepAlivePacket(String Hostlocation, String Hostport) {
		clientSocket = new UDPClinetService(Hostlocation,
				Integer.parseInt(Hostport), 23041);
	}

	public void run() {
		try {
			ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
			// The packet is read here, so a setPacket call after this point does not change what
			// is sent.
			executor.scheduleWithFixedDelay(new KeepAliveHeartBeat(this
					.getPacket()), 0, 3, TimeUnit.SECONDS);
			// With a 3-second delay inside a 5-second window, sends fall at about 0 s and 3 s
			// before shutdown.
			Thread.sleep(5000L);
			clientSocket.close();
			executor.shutdown();
			System.out.println( sdf.format(new Date(System.currentTimeMillis())) + " KeepAlive executor shutdown");
		} catch (RuntimeException rte) {
			rte.printStackTrace();
			// A RuntimeException is rethrown with only its message; checked exceptions such as
			// InterruptedException are just printed.
			throw new RuntimeException(rte.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	class KeepAliveHeartBeat implements Runnable {
		private byte[] packet;
		public KeepAliveHeartBeat(byte[] packet) {
			this.packet = packet;
		}
		
		public void run() {
			System.out.println( sdf.format(new Date(System.currentTimeMillis())) + " KeepAliveHeartBeat!");
			clientSocket.sendMessage(packet);
		}
	}
	
	protected byte[] appendData(byte[] one, byte[] two)
	{
		// Example: inputs of length 2 and 3 give a 5-byte array, with two starting at index 2.
		byte[] combined = new byte[one.length + two.length];
		System.arraycopy(one, 0, combined, 0, one.length);
		System.arraycopy(two, 0, combined, one.length, two.length);
		return combined;
	}

}
