package com.zallenor.test.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.core.IBean;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.WebRelayApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Paths of the test data files: &lt;path.testdataroot&gt;/&lt;kind&gt;/&lt;name&gt; (kinds doc, emr, jpg,
 * media, mp3, mp4, otp, pdf, txt, wmv, config, tempuser), and uploads of such files.
 */
public class TestDataSourceUtil implements IBean {

	private static final long serialVersionUID = 1L;

	/** The test data root of the settings (path.testdataroot). */
	public static String getRootPath() {
		return TestSystemEnviroment.getTestDataFactory().getSettingValue("path.testdataroot");
	}

	/** &lt;root&gt;/kind/name (&lt;root&gt;/kind when name is null). */
	public static String getPath(String kind, String name) {
		// Example: root "/data", kind "doc", name "a.txt" gives "/data/doc/a.txt" with the
		// platform's separator; a null name gives "/data/doc".
		File dir = new File(getRootPath(), kind);
		return name == null ? dir.getPath() : new File(dir, name).getPath();
	}

	/** Path of name in the kind folder, which is made when missing. */
	public static String createDir(String kind, String name) {
		// mkdirs returns false both when the folder already exists and when it cannot be made; the
		// path is returned either way.
		new File(getRootPath(), kind).mkdirs();
		return getPath(kind, name);
	}

	public static String getDocPath(String name) {
		return getPath("doc", name);
	}

	public static String getEmrPath(String name) {
		return getPath("emr", name);
	}

	public static String getJPGPath(String name) {
		return getPath("jpg", name);
	}

	public static String getMediaPath(String name) {
		return getPath("media", name);
	}

	public static String getMp3Path(String name) {
		return getPath("mp3", name);
	}

	public static String getmp4Path(String name) {
		return getPath("mp4", name);
	}

	public static String getOTPPath(String name) {
		return getPath("otp", name);
	}

	public static String getPdf(String name) {
		return getPath("pdf", name);
	}

	public static String getTXT(String name) {
		return getPath("txt", name);
	}

	public static String getWmv(String name) {
		return getPath("wmv", name);
	}

	public static String getConfigPath(String name) {
		return getPath("config", name);
	}

	/** Folder of the recorded temp users (a sub folder when name is given), made when missing. */
	public static String getTempUserPath(String name) {
		// Unlike createDir, the whole path including name is made as folders, so name here is a
		// sub folder, not a file.
		File dir = new File(getPath("tempuser", name));
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * Uploads the test data file kind/name as filename under parent through the web relay of the
	 * token (binary upload); returns the new file id.
	 */
	public static String addSourceFile(Token token, String kind, String name, String parent, String filename)
			throws APIException, IOException {
		// The stream is closed in the finally block even when the upload throws.
		InputStream is = new FileInputStream(getPath(kind, name));
		try {
			Finishbinaryupload result = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), parent,
					filename, is, 8192);
			return result.getFileid();
		} finally {
			is.close();
		}
	}
}
