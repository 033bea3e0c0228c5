/*
 * Supplies each requested log key as a new random UUID string; main is empty.
 */
package com.zallenor.test.util.metadata;

import com.zallenor.cloud.amos.client.LogKeySupplier;

import java.util.UUID;

public class TestLogKeySupplier implements LogKeySupplier {

	@Override
	public String getLogKey() {
		return UUID.randomUUID().toString();
	}
	
	public static void main(String args[]){
	}
}
