/*
 * Exercises Base64, HMAC-SHA1 and URL encoding helpers with fixed inputs. getHmacSha1 signs bytes
 * with a key and returns the Base64 form of the MAC. decodeSecureString signs two fixed messages
 * with it, then returns the Base64 of an AES-encrypted constant. getBase64 and getBase64_ search
 * for the first counter value whose Base64-encoded key-value text holds a '/' or a non-leading
 * '+'. main runs a Base64 round trip, one HTTP POST and decodeSecureString, then runs getBase64_
 * and starts two threads that run both searches at once.
 */
package com.zallenor.test.main;

import com.asuscloud.sharecode.ShortenURL;
import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.KeyValueMap;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.utils.codec.Base64;
import com.zallenor.utils.crypto.CryptoException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TesBase64 implements TestConstantCollection {
	static String getHmacSha1(byte[] data, byte[] key) {
		// Both shortening calls run before every signature, and their results are discarded.
		ShortenURL.shortenURLenc(""+Long.MAX_VALUE, "1","1");
		com.zallenor.test.util.oeo.ShortenURL.shortenURLenc(""+Long.MAX_VALUE, "1","1");
		String _HMACSHA1 = "HMACSHA1";
		String value = _HMACSHA1;
		// Mac algorithm names are matched case-insensitively, so "HMACSHA1" selects the standard
		// HmacSHA1 implementation.
		final SecretKeySpec signingKey = new SecretKeySpec(key, value);
		Mac mac = null;
		try {
			mac = Mac.getInstance(value);
			mac.init(signingKey);
			
		} catch (NoSuchAlgorithmException e) {
			// Either JCA failure is rethrown unchecked, so callers only ever see a
			// RuntimeException.
			throw new RuntimeException(e);

		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);

		}
		// doFinal computes the 20-byte SHA-1 MAC over all of data in one call.
		final byte[] rawHmac = mac.doFinal(data);
		// Base64-encode the hmac
		return Base64.encodeToString(rawHmac);
	}

	
	public static String decodeSecureString(String raw) throws CryptoException {
		String[] arrary = new String[] { "signature_method", "timestamp",
				"nonce" };
		
	    // Sorting yields nonce, signature_method, timestamp, the same order the fixed parameter
	    // string below uses.
	    Arrays.sort(arrary);
		
		String real = "nonce=kllo9940pd9333jh&signature_method=HMAC-SHA1&timestamp=1191242096";
		// The one-argument URLEncoder.encode uses the platform default charset; here it turns each
		// '=' into %3D and each '&' into %26.
		String real_encode = URLEncoder.encode(real);
		String __test_ = getHmacSha1(real_encode.getBytes(), "HMAC_KEY_PLACEHOLDER".getBytes());
		__test_ = URLEncoder.encode(__test_);
		
		String test = "GET&http%3A%2F%2Fphotos.example.net%2Fphotos&file%3Dvacation.jpg%26consumer_key" +
				"%3Ddpf43f3p2l4k3l03%26nonce%3Dkllo9940pd9333jh%26signature_method%3DHMAC-SHA1" +
				"%26timestamp%3D1191242096%26token%3Dnnch734d00sl2jdk%26version%3D1.0%26size%3Doriginal";
		getHmacSha1(test.getBytes(), "kd94hf93k423kf44&pfkkdhi9sl3r4s00".getBytes());
		test = URLDecoder.decode(test);
		
		// Only this AES ciphertext, Base64-encoded, is returned; the two signatures computed above
		// are discarded.
		byte[] bs = AESCipherFactory.getCipher().encrypt("password".getBytes());
		String encoded = Base64.encodeToString(bs);
		return encoded;

	}

	
	private static String getBase64(){
		KeyValueMap kv = new KeyValueMap();
		String name = null;
		String newName = null;
		for(long i=1;i<Long.MAX_VALUE;i++){
			kv.put("fi", i+"");
			kv.put("pv", "1");

			// The map is rendered with "", "=" and "," as arguments, and the text's
			// default-charset bytes are then Base64-encoded.
			name  = kv.toString("", String.valueOf('='), String.valueOf(','), null);
			newName = new String(Base64.encodeToByte(name.getBytes()));
			// A '/' anywhere ends the search, but a '+' only when it sits past index 0, since
			// indexOf returns 0 for a leading '+'.
			if((newName.indexOf("/")>=0) || (newName.indexOf("+")>0)){
				System.out.println("fi= "+String.valueOf(i));
				System.out.println(newName);
				break;
			}
		}
		// After the break, newName holds the encoding that matched.
		return newName;
	}
	
	private static String getBase64_(){
		KeyValueMap kv = new KeyValueMap();
		String name = null;
		String newName = null;
		for(long i=1;i<Long.MAX_VALUE;i++){
			// All three puts use constants, so only the printed counter changes from pass to pass.
			kv.put("pfd", "126908388");
			kv.put("st", "2");
			kv.put("pv", "1");
			
			name = kv.toString("", String.valueOf('='), String.valueOf(','), null);
			newName = new String(Base64.encodeToByte(name.getBytes()));
			if((newName.indexOf("/")>=0) || (newName.indexOf("+")>0)){
				System.out.println("pfd "+String.valueOf(i));
				System.out.println("pfd "+newName);
				break;
			}
		}
		return newName;
	}

	
	public static void main(String[] args) throws Exception {
		
		String got = "5YGl5L+d6KOc5YWF5L+d6LK7IOWumuWtmOmAvjM26JCs44CB6IKh5Yip6YO96KaB  6KqyXygzNjBwKS5tcDQ=";
		// Decodes the Base64 text as UTF-8 and encodes it again; the two results are not compared.
		String gotDecode = new String(Base64.decode(got),"utf-8");
		String gotEncode = Base64.encodeToBase64String(gotDecode, "utf-8");
		URL objUrl = new URL(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.amos.upload"));
		HttpURLConnection conn = (HttpURLConnection)objUrl.openConnection();
		conn.setRequestProperty("x-mdtoken", "aaaa");
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.connect();
		// getInputStream completes the request and throws an IOException for an HTTP error status;
		// the stream itself is not read.
		conn.getInputStream();
		
		String Meine_Bilder = Base64.encodeToString("Meine Bilder".getBytes());
		String Teile_mit_Kollegen = Base64.encodeToString("Teile mit Kollegen".getBytes());
		String Teile_mit_Freunden = Base64.encodeToString("Teile mit Freunden".getBytes());
		String Teile_mit_der_Familie = Base64.encodeToString("Teile mit der Familie".getBytes());
		
		try{
			URLDecoder.decode("https%3A%2F%2Fportal.cloudstore.example%2Fmember%2Fconfirmregistration%2F%3Fcf%3DTOKEN_PLACEHOLDER%26dy%3D11299");
			// A CryptoException from decodeSecureString is only printed, so the searches below
			// still run.
			TesBase64.decodeSecureString("");
		}catch(CryptoException e){
			e.printStackTrace();
		}
		
		// This call runs on the main thread and must finish before either thread is started.
		getBase64_();
		
		Thread t1 = new Thread(){
			public void run(){
				String check = TesBase64.getBase64();
				System.out.println(check);
			}
		};
		// t1 and t2 run their searches concurrently, each on its own KeyValueMap, and the JVM
		// waits for both because they inherit the main thread's non-daemon status.
		t1.start();
		
		Thread t2 = new Thread(){
			public void run(){
				String check = TesBase64.getBase64_();
				System.out.println(check);
			}
		};
		t2.start();

	}
}
