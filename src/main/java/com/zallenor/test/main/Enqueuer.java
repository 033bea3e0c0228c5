/*
 * Starts d at 0.25 and adds 0.25 four times, ending at 1.25; nothing is printed.
 */
package com.zallenor.test.main;

public class Enqueuer {
	public static void main(String[] args) {
		double d = 0.25;
		for (int i = 0; i < 4; i++) {
			d+=0.25;
		}
	}
}
