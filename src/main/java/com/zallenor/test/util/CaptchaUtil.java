/*
 * Obtains a captcha answer for a URL-encoded image location. It either shows the image in a Swing
 * input dialog for a person to type the answer, or requests the image without a UI and then asks
 * AutherrorCountUtil for the answer.
 */
package com.zallenor.test.util;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.test.util.db.AutherrorCountUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class CaptchaUtil {
	/**
	 * 帮忙显示验证码画面请user输入验证码
	 * @param urllocation
	 * @return
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 */
	public static String  showinputcaptcha( String urllocation ) throws MalformedURLException, UnsupportedEncodingException{
		if ( urllocation == null ) return null;
		
		String urldecode  = URLDecoder.decode( urllocation , "utf-8" ) ;
			
		// The location is decoded as UTF-8 first. The random parameter is joined with '&', so the
		// decoded URL is expected to carry a query string already, and each call gets a distinct
		// URL.
		URL url = new URL ( urldecode  + "&random=" + Math.random() ) ;
		
		
		// Returns the typed text, or null when the dialog is cancelled.
		String content = (String)JOptionPane.showInputDialog( null , "Captcha", "Captcha",JOptionPane.INFORMATION_MESSAGE ,  new ImageIcon( url ) , null , null ) ;
		
		return content ;
	}
	
	/**
	 * 模拟 ION_UI 下载验证码 打开回应
	 * 
	 * @param urllocation
	 * @param env
	 * @param servicegateway
	 * @param userid
	 * @return
	 * @throws IOException
	 */
	public static String showinputcaptcha_nonuimode(String urllocation, TestEnv env,String servicegateway,String userid)
			throws IOException {

		if (urllocation == null) {
			return null;
		}

		String urldecode = URLDecoder.decode(urllocation, "utf-8");
		URL url = new URL(urldecode + "&random=" + Math.random());
		url.openConnection();
		// The stream is opened and closed unread, so the server receives the image request before
		// the answer is looked up.
		InputStream input = url.openStream();
		input.close();
		return AutherrorCountUtil.getCaptcha(env, servicegateway, userid);
	}

}
