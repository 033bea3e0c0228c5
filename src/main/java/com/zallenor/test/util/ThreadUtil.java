package com.zallenor.test.util;

/**
 * Pauses of the tests. An interrupt ends the pause early and keeps the thread's interrupt flag.
 */
public class ThreadUtil {

	/** Sleeps millis milliseconds. */
	public static void sleep(long millis) {
		// Zero or negative returns at once; Thread.sleep would throw on a negative value.
		if (millis <= 0)
			return;
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void sleep_one_sec() {
		sleep(1000L);
	}

	/** Sleeps sec seconds (fractions allowed). */
	public static void sleep_sec(double sec) {
		// The cast truncates: 1.5 sleeps 1500 ms, and 0.0005 becomes 0 and does not sleep.
		sleep((long) (sec * 1000));
	}
}
