/*
 * Holds one relay's health figures as a mutable, serializable bean: a relay id plus six int
 * values, each read and written through its own getter and setter, with toString listing every
 * field on one line.
 */
package com.zallenor.qed.client;

import java.io.Serializable;

/**
 * A relay's health values as sent by servicegateway.HealthReport.
 */
public class HealthReport implements Serializable {
	/**
	 * Fixed stream version; changing it makes reports serialized earlier unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private String relayid;
	private int cpu;
	private int memory;
	private int space;
	private int session;
	private int network;
	private int score;

	public String getRelayid() {
		return relayid;
	}

	public void setRelayid(String relayid) {
		this.relayid = relayid;
	}

	public int getCpu() {
		return cpu;
	}

	public void setCpu(int cpu) {
		this.cpu = cpu;
	}

	public int getMemory() {
		return memory;
	}

	public void setMemory(int memory) {
		this.memory = memory;
	}

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public int getSession() {
		return session;
	}

	public void setSession(int session) {
		this.session = session;
	}

	public int getNetwork() {
		return network;
	}

	public void setNetwork(int network) {
		this.network = network;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public String toString() {
		// A relay id never set prints as null, and int fields left unset print as 0.
		return "HealthReport [relayid=" + relayid + ", cpu=" + cpu + ", memory=" + memory + ", space=" + space
				+ ", session=" + session + ", network=" + network + ", score=" + score + "]";
	}
}
