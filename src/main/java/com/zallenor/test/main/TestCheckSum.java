/*
 * Reads a fixed file in 1 KB chunks into a SHA-1 digest and an Adler32 checksum whose running
 * value is stored after each chunk. It then prints the digest as hex and, for comparison, the
 * SHA-1 from DigestCheckSum.
 */
package com.zallenor.test.main;

import com.zallenor.qed.util.checkSum.DigestCheckSum;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.zip.Adler32;

public class TestCheckSum {	
	public static void main(String[] args) throws Exception {
        String datafile = "D:\\download\\gwt-2.0.4.zip";

        MessageDigest md = MessageDigest.getInstance("SHA1");
        
        Adler32 a = new Adler32();

        FileInputStream fis = new FileInputStream(datafile);
        byte dataBytes[] = new byte[1024];
        byte dataBytes2[] = new byte[1024];
        
        int nread = 0; 
        
        java.util.ArrayList<Long> longsum = new java.util.ArrayList<Long>();
        
        // read returns -1 only at end of file, and nread may be under 1024, so only the first
        // nread bytes of each chunk are fed.
        while ((nread = fis.read(dataBytes)) != -1) {
          md.update(dataBytes, 0, nread);
          a.update(dataBytes2, 0, nread);
          longsum.add(a.getValue());
          
        }
        
        byte[] mdbytes = md.digest();

        //convert the byte to hex format
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < mdbytes.length; i++) {
        	System.out.println(Integer.toString((mdbytes[i] & 0xff), 16));
        	// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so 0x0a
        	// gives "10a" then "0a", while the line above prints just "a".
        	sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
    
        }
        
        System.out.println("Digest(in hex format):: " + sb.toString());

        System.out.println("Digest(in hex format):: " + new DigestCheckSum(new File(datafile)).getSHA1());
        
	}
}
