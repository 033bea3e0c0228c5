/*
 * Sends one packet through a UDP client service and then prints whatever data it returns every 5
 * seconds. The loop has no exit condition, so the thread runs until an exception, including an
 * interrupt during sleep, ends it.
 */
package com.zallenor.test.homecloud.base;

import com.zallenor.qed.client.UDPClinetService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Test_UDPAct extends Thread {

	private String host = null;
	byte[] packet = null;
	private boolean isHearbeat = false;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss sss");
	
	public boolean isHearbeat() {
		return isHearbeat;
	}

	public Test_UDPAct(String host, byte[] packet) {
		this.host = host;
		this.packet = packet;
	}

	@Override
	public void run() {
		try {
			// The host is given as a parameter, while both ports are fixed here.
			UDPClinetService clientSocket = new  UDPClinetService(host, 23040, 23041);
			clientSocket.sendMessage(packet);
			
			while(true){
				Thread.sleep(5000);
				System.out.println( sdf.format(new Date(System.currentTimeMillis()))+ " act rsp :" + clientSocket.homecloudGetData());
			}
			
		} catch (RuntimeException rte) {
			throw new RuntimeException(rte.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sets isHearbeat and sends the packet once through the given client each time it runs.
	 */
	class KeepAliveHeartBeat implements Runnable{
		private UDPClinetService clientSocket;
		private byte[] packet;

		public KeepAliveHeartBeat(UDPClinetService clientSocket,byte[] packet){
			this.clientSocket = clientSocket;
			this.packet = packet;
		}

		@Override
		public void run() {
				isHearbeat = true;
				System.out.println( sdf.format(new Date(System.currentTimeMillis()))+ " KeepAliveHeartBeat!");
				clientSocket.sendMessage(packet);
				
		}
	}

	protected byte[] appendData(byte[] one, byte[] two) {
        byte[] combined = new byte[one.length + two.length];
        System.arraycopy(one, 0, combined, 0, one.length);
        System.arraycopy(two, 0, combined, one.length, two.length);
        return combined;
    }
}
