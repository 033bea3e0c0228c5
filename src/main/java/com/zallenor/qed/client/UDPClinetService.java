package com.zallenor.qed.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Sends UDP datagrams to host:sendPort from a socket bound to recvPort (0 = any), and reads the
 * replies.
 */
public class UDPClinetService {
	private final InetAddress host;
	private final int sendPort;
	private final DatagramSocket socket;
	/**
	 * Receive timeout in ms; 0 would wait forever.
	 */
	private int timeout = 5000;

	/** Throws IllegalStateException when the host is unknown or the port cannot be bound. */
	public UDPClinetService(String host, int sendPort, int recvPort) {
		try {
			this.host = InetAddress.getByName(host);
			this.sendPort = sendPort;
			// The home box answers on the port it was asked from, which another local socket may hold too
			// (the stand-in's box on a second loopback address): share the port.
			DatagramSocket s = new DatagramSocket(null);
			s.setReuseAddress(true);
			// 0 lets the system pick a free port.
			s.bind(new InetSocketAddress(recvPort > 0 ? recvPort : 0));
			this.socket = s;
		} catch (IOException e) {
			throw new IllegalStateException("UDP client for " + host + ":" + sendPort + " not usable: " + e, e);
		}
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Throws IllegalStateException when the datagram cannot be sent (callers send from Runnable.run). */
	public void sendMessage(byte[] data) {
		try {
			socket.send(new DatagramPacket(data, data.length, host, sendPort));
		} catch (IOException e) {
			throw new IllegalStateException("UDP send to " + host + ":" + sendPort + " failed: " + e, e);
		}
	}

	/** The text (UTF-8) of the next datagram received; null when none came within the timeout. */
	public String homecloudGetData() throws IOException {
		// 65507 is the largest UDP payload over IPv4 (65535 - 20 IP - 8 UDP), so no datagram is
		// cut.
		byte[] buf = new byte[65507];
		DatagramPacket p = new DatagramPacket(buf, buf.length);
		// Set on every read so a changed timeout applies to the next one.
		socket.setSoTimeout(timeout);
		try {
			socket.receive(p);
		} catch (java.net.SocketTimeoutException e) {
			return null;
		}
		// Only the received bytes are decoded, not the rest of the buffer.
		return new String(p.getData(), p.getOffset(), p.getLength(), "UTF-8");
	}

	public void close() {
		socket.close();
	}
}
