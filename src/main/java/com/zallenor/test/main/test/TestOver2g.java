/*
 * Runs the over-2G upload setup by hand: it calls factory on a fresh instance, then opens the log
 * file and requests a token on the first object returned.
 */
package com.zallenor.test.main.test;

import com.zallenor.http.api.APIException;
import com.zallenor.test.filerelay.Test_FileUpload_over2G;

import java.io.IOException;

public class TestOver2g {

	public static void main(String[] args) throws Exception {
		try {
			Test_FileUpload_over2G test = new Test_FileUpload_over2G();
			Object [] _test =  test.factory();
			// Element 0 must be a Test_FileUpload_over2G; otherwise the ClassCastException leaves
			// main.
			Test_FileUpload_over2G factory = (Test_FileUpload_over2G)_test[0];
			factory.initWriteLogfile();
			factory.requestToken();
		} catch (APIException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
