/*
 * Copies a local file through TestFileINput into memory with IOUtils.copyIO, then prints the index
 * of every byte that equals -1.
 */
package com.zallenor.test.main.test;

import com.zallenor.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Test_ReadFile {

	public static void main(String[] args) {
		try {
			TestFileINput f = new TestFileINput(new File("D:/develop/workspace/ganymede/QEDTestData/media/small.flv"));
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			IOUtils.copyIO(f, o,1);
			byte [] b = o.toByteArray();
			int i = 0;
			for(byte _b : b){
				// Java bytes are signed, so a byte 0xFF compares equal to -1.
				if(_b == -1){
					System.out.println(i);
				}
				i++;
			}
			
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
