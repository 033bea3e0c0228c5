/*
 * main prints the class-path root URL from the class loader. create fills a directory with 6000
 * generated files of 1024*150 = 153,600 bytes each, named by FileRelayUtil.createTestFileName.
 */
package com.zallenor.test.main;

import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class TestCreateITestFilesforbackup {
	public static void main(String[] args){
		URL classLoaderUrl = TestCreateITestFilesforbackup.class.getClassLoader().getResource("");
		System.out.println(classLoaderUrl);
	}
	
	public static void create(File file) {
		for(int i=0;i<6000;i++){
			RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(1024*150l);
			FileOutputStream fos;
			File filetemp = new File(file.getAbsolutePath(),FileRelayUtil.createTestFileName());
			try {
				// createNewFile returns false for a name that already exists, and the
				// FileOutputStream then overwrites that file.
				filetemp.createNewFile();
				fos = new FileOutputStream(filetemp);
				
				IOUtils.copyIO(inputStream, fos);
				IOUtils.closeQuitely(inputStream, fos);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
