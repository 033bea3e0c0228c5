/*
 * Stand-in for the homecloud wake-on-WAN keep-alive server (UDP 18081, TCP 18082) and the home box LAN access
 * responder (UDP 127.0.0.2:8585). Each keep-alive packet is answered with an ack in the layout the test clients read; the
 * wake-on-WAN HTTP paths are answered by JsonEndpoints.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;

final class Homecloud {
	static final int UDP_PORT = 18081;
	static final int TCP_PORT = 18082;
	static final int LAN_PORT = 8585;
	/** Address of the LAN access responder (setting target.homecloud.lan). */
	static final String LAN_HOST = "127.0.0.2";
	/** TCP heartbeat: bytes 36 to 39 of the echoed packet carry this nonce. */
	private static final byte NONCE = (byte) 0xAA;

	private DatagramSocket udp;
	private DatagramSocket lan;
	private ServerSocket tcp;
	private volatile boolean running;

	void start() throws IOException {
		InetAddress host = InetAddress.getByName(StandIn.HOST);
		udp = new DatagramSocket(new InetSocketAddress(host, UDP_PORT));
		// the client sends from and listens on the same port 8585, so the box sits on a second loopback address
		lan = new DatagramSocket(null);
		lan.setReuseAddress(true);
		lan.bind(new InetSocketAddress(InetAddress.getByName(LAN_HOST), LAN_PORT));
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(host, TCP_PORT));
		running = true;
		thread("standin-udp-keepalive", new Runnable() {
			public void run() {
				serveUdp(udp, false);
			}
		});
		thread("standin-lan-access", new Runnable() {
			public void run() {
				serveUdp(lan, true);
			}
		});
		thread("standin-tcp-keepalive", new Runnable() {
			public void run() {
				acceptTcp();
			}
		});
	}

	void close() {
		running = false;
		udp.close();
		lan.close();
		StandIn.closeQuietly(tcp);
	}

	private static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void serveUdp(DatagramSocket s, boolean lanAccess) {
		byte[] buf = new byte[2048];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				byte[] in = Arrays.copyOf(p.getData(), p.getLength());
				byte[] out = lanAccess ? lanReply(in) : udpAck(in);
				s.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
			} catch (IOException e) {
				if (running)
					e.printStackTrace();
			}
		}
	}

	/** 32 bytes: MD5 of the packet and "serverreturnack", then the packet's bytes 16 to 31. */
	private static byte[] udpAck(byte[] in) {
		byte[] out = new byte[32];
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(in);
			md.update("serverreturnack".getBytes(StandIn.UTF8));
			System.arraycopy(md.digest(), 0, out, 0, 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.arraycopy(in, Math.min(16, in.length), out, 16, Math.max(0, Math.min(16, in.length - 16)));
		return out;
	}

	/**
	 * The request's header layout ("ASUSCloud", signature, little-endian 2-byte position/length pairs, 8 reserved
	 * bytes) with target "HomeBox", command "GetHost" and the host address as the third field.
	 */
	private static byte[] lanReply(byte[] in) {
		byte[] target = "HomeBox".getBytes(StandIn.UTF8);
		byte[] cmd = "GetHost".getBytes(StandIn.UTF8);
		byte[] host = StandIn.HOST.getBytes(StandIn.UTF8);
		ByteBuffer b = ByteBuffer.allocate(32 + target.length + cmd.length + host.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("ASUSCloud".getBytes(StandIn.UTF8));
		b.put(in.length > 9 ? in[9] : (byte) 19);
		b.putShort((short) host.length);
		b.putShort((short) 32).putShort((short) target.length);
		b.putShort((short) (32 + target.length)).putShort((short) cmd.length);
		b.putShort((short) (32 + target.length + cmd.length)).putShort((short) host.length);
		b.put(new byte[8]);
		b.put(target).put(cmd).put(host);
		return b.array();
	}

	private void acceptTcp() {
		while (running) {
			try {
				final Socket s = tcp.accept();
				thread("standin-tcp-keepalive-conn", new Runnable() {
					public void run() {
						serveTcp(s);
					}
				});
			} catch (IOException e) {
				if (running)
					e.printStackTrace();
			}
		}
	}

	/** Echoes each heartbeat with the nonce in bytes 36 to 39 (packet count at 19 and session id at 20 stay). */
	private static void serveTcp(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				byte[] ack = Arrays.copyOf(buf, Math.max(n, 40));
				for (int i = 36; i < 40; i++)
					ack[i] = NONCE;
				out.write(ack);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			StandIn.closeQuietly(s);
		}
	}
}
