/*
 * Passes an empty HashMap to BeanUtil.deepClone and discards whatever it returns.
 */
package com.zallenor.test.main;

import com.zallenor.qed.util.BeanUtil;

import java.util.HashMap;

public class TestDeepClone {

	
	public static void main(String[] args) {
		HashMap<String, Integer> map = new 	HashMap<String, Integer>();
		BeanUtil.deepClone(map);
	}
}
