/*
 * Runs a chain of standalone checks in one main method: a map lookup, line-ending strings, a
 * salted MD5 digest, file deletion and timestamps, AES encryption and DES decryption with Base64,
 * stream copying, a seeded random sequence, UTF-16 file reading, decimal subtraction, a regex
 * match and registry access through Regor. The steps share nothing beyond local variables.
 */
package com.zallenor.test.main;

import at.jta.Key;
import at.jta.Regor;

import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.core.DESCipherFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.io.DummyOutputStream;
import com.zallenor.test.api.io.SequenceGenerateInputStream;
import com.zallenor.utils.codec.Base64;
import com.zallenor.utils.crypto.CryptoException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class TestMain {
	
	public static void main(String[] args) throws IOException, CryptoException, NoSuchAlgorithmException {
		
		HashMap<String, Long> map = new HashMap<String, Long>();
		map.get("tets").longValue();
		
		// The bytes CR, NUL, LF, NUL decode under UTF-8 to a four-character string holding two
		// NULs, while the next line gives a plain CR LF.
		String _newLineLong = new String(new byte[]{'\r',(byte)'\0',(byte)'\n',(byte)'\0'},"utf-8");
		String _newLine = new String(new byte[]{'\r',(byte)'\n'},"utf-8");
		
	  String name = "name";
	  String passwd = "password";
	  
	  String result = "";
	  
	  Random rand = new Random();
	  byte[] salt = new byte[12];
	  rand.nextBytes(salt);
	  
	  MessageDigest m=MessageDigest.getInstance("MD5");
	  // The salt is hashed before the UTF-8 password bytes, so reproducing result needs the same
	  // salt in the same order.
	  m.update(salt);
	  m.update(passwd.getBytes("UTF8"));
	  byte s[ ]=m.digest( );
	  for (int i = 0; i < s.length; i++) {
		  // OR-ing with 0xffffff00 makes toHexString emit eight digits, and substring(6) keeps the
		  // last two, so byte 0x0a gives "ffffff0a" and then "0a".
		  result += Integer.toHexString((0x000000ff & s[i]) | 0xffffff00).substring(6);
	  }
	  
	  System.out.println(name);
	  for (int i = 0; i < salt.length; i++) {
		  // Salt bytes print as signed decimals, from -128 to 127.
		  System.out.print(salt[i]+",");
	  }
	  System.out.println(result);
	  
	  Long[] list = {1l,1l,1l,41l};
	
		File f1 = new File("d:/text.txt");
		f1.delete();
		// Once the first delete succeeds, the second finds nothing and returns false; both results
		// are ignored.
		f1.delete();

		f1.exists();
		
		File[] roots = File.listRoots();

		String funtest = new String(Base64.encodeToByte(AESCipherFactory.getCipher().encrypt("3412754C0A65400CB0A2072F779DBF28".getBytes())));

		System.out.println(funtest);
		
		System.out.println(URLDecoder.decode("https%3A%2F%2Fw01.cloudstore.example%2Fwebrelay%2Fdirectdownload%2Fkz120wvxcq59tilk%2F%3Fdis%3D10014%26fi%3D112794927%26fue%3D1"));

	
		Date __date = new Date();
		__date.setTime(1369410189000l);
		SimpleDateFormat __sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		__sdf.format(__date);
		
		SequenceGenerateInputStream is = new SequenceGenerateInputStream(false, 1024 );
		DummyOutputStream  _os = new DummyOutputStream();
		
		byte[] buffer = new byte[1024];
		int n = 0;
		// read returns -1 at end of stream, and only the n bytes read each time are written.
		while (-1 != (n = is.read(buffer))) {
			_os.write(buffer, 0, n);
		}
		  
		IOUtility.closeQuitely(is,new OutputStream[]{_os});
		
		// Seed 1 makes the 100 printed values, each from 0 to 9, the same on every run.
		java.util.Random random = new java.util.Random(1l);
		for(int i =0;i<100;i++){
			System.out.println(random.nextInt(10));
			
		}
		
		File  file = new File("D:\\download\\firefox\\新資料夾\\LA000.csv");
		
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-16"));
		String line = null;
		while ((line = in.readLine()) != null) {
			// getBytes uses the platform default charset and the bytes are decoded again as
			// ISO-8859-1, so non-ASCII characters print differently from the line printed after
			// it.
			System.out.println(new String(line.getBytes(), "ISO-8859-1"));
			System.out.println(line);
		}
		
		String _data = new String(DESCipherFactory.getCipher_ENCRYPT().decrypt(Base64.decodeFast("fe//60w1Vig6vIuo1CNcag==")));
		
		System.out.println(_data);
		
		File f = new File("d:/tt2.txt");
		

		// lastModified returns 0 when the file is absent, which prints as the epoch.
		System.out.println(new Date(f.lastModified()));

		System.out.println(new Date(f.lastModified()));
		// setLastModified returns false if the file does not exist; 100000000 ms is 100,000
		// seconds after the epoch.
		System.out.println(f.setLastModified(100000000l));
		System.out.println(new Date(f.lastModified()));
		
		if(!f.exists()){
			f.createNewFile();
		}
		// renameTo does not change f, so after a successful rename f still names the old path and
		// the lastModified below returns 0.
		f.renameTo(new   File("d:/test/hha12.txt"));
		
		System.out.println(f.lastModified());
		
		f.setLastModified(1900l);
		
		f.setLastModified(new Date().getTime()-1000000);
		
		
		 try {
	            int x = 32;
	            // x is 32, so the throw is skipped and the finally block just prints.
	            if(x==1){
	            	throw new RuntimeException();
	            }
	        }   finally {
	            // '!' matches none of the characters or ranges in the bracket expression, so this
	            // prints false.
	            System.out.println( "!".matches("[. [-]_a-zA-Z0-9]+"));
	        }
		
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse("2008-12-12 12:12:12");
			long ddd = date.getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		
		
		// list() returns null for a path that is not a readable directory, and [0] needs at least
		// one entry.
		System.out.println(new File(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.unc.media")).list()[0]);
		
		BigDecimal scoreBigDecimal = new BigDecimal("0.9999999",MathContext.UNLIMITED);
		BigDecimal scoreBigDecimal2 = new BigDecimal("0.8888888",MathContext.UNLIMITED);
		
		// Adding the negation is exact under unlimited precision, 0.9999999 - 0.8888888 =
		// 0.1111111, and only then is it converted to double.
		System.out.println(scoreBigDecimal.add( scoreBigDecimal2.negate() ).doubleValue());
		
		
		try{
			// The apostrophe encodes as %27 and the dashes stay unchanged, giving %27--.
			String __test = URLEncoder.encode("\'--");
			Base64.decodeFastToString("QSBtaW5oYSBjb2xlY8Onw");
			
			Regor regor = new Regor();
			
			Key _key = regor.openKey(Regor.HKEY_CURRENT_USER ,"Software\\ECAREME\\OmniStore\\CommandlineTool");
			  byte[] dep1 = regor.readValue(_key,"Status");   
			  String dep2 =new String(dep1);  
			  
			  regor.setValue(_key,"Status","888");
			  regor.saveDword(_key,"hello",Regor.convertStringToHexComma("5",false));
			  // Status is opened as a subkey of the key just opened, and the reads below go
			  // through that inner key.
			  Key __key = regor.openKey(_key,"Status");
			  
			  System.out.println("KEY:: " +__key);
			  
			  System.out.println(">>>> "+ regor.readMulti(__key,"DependOnService"));
			  System.out.println(">>> "+ Regor.parseHexString(regor.readMulti(__key,"DependOnService"), true));
			  
			  
			  System.out.println(">>>> "+ regor.readExpand(__key,"ImagePath"));
			  System.out.println(">>> "+ Regor.parseHexString(regor.readExpand(__key,"ImagePath"), true));
			  
			  // The inner key is closed before the outer key it was opened from.
			  regor.closeKey(__key);
			  regor.closeKey(_key);

		}catch(Throwable e){
			// Any failure in the encoding or registry steps is printed, and main then returns
			// normally.
			e.printStackTrace();
		}
	
	}
}
