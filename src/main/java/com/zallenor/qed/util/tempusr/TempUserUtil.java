package com.zallenor.qed.util.tempusr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.xml.XmlToFieldSet;

/**
 * Keeps the XML replies captured for a temporary test user, one per API name, in the file
 * &lt;path&gt;/&lt;env&gt;/&lt;userid&gt;.xml (a properties XML file: API name to reply), so later
 * runs can compare live replies with them.
 */
public class TempUserUtil {
	private String env;
	private String path;
	private String userid;
	private Properties result = new Properties();

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Records the reply of the API; a later add for the same name replaces it.
	 */
	public void add(String apiname, String xml) {
		// Properties cannot hold a null value, so null is stored as "".
		result.setProperty(apiname, xml == null ? "" : xml);
	}

	/**
	 * Writes the recorded replies to the user's file, creating its folder.
	 */
	public void keepreult() throws IOException {
		File file = getFile();
		File dir = file.getParentFile();
		// The folder is created only when it is missing; a failed mkdirs stops the write before
		// the file is opened.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// Written as UTF-8 XML, which loadFromXML in load reads back.
			result.storeToXML(out, "captured replies of " + userid, "UTF-8");
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the user's file, replacing what was recorded.
	 */
	public void load() throws IOException {
		Properties loaded = new Properties();
		// A missing file throws here, before any record is changed.
		InputStream in = new FileInputStream(getFile());
		try {
			loaded.loadFromXML(in);
		} finally {
			in.close();
		}
		// Replaced only after a complete read, so a failed load keeps the earlier records.
		result = loaded;
	}

	/**
	 * The response of the API's definition filled from the recorded reply; null when none was
	 * recorded.
	 */
	public FieldSet getFieldSet(String apiname) throws IOException {
		String xml = result.getProperty(apiname);
		if (xml == null) {
			return null;
		}
		try {
			FieldSet fs = SystemEnviroment.getApi(apiname).getReponse();
			// Encoded as UTF-8 to match how the reply was stored.
			new XmlToFieldSet(fs, xml.getBytes("UTF-8")).updateFieldSet();
			return fs;
		} catch (IOException e) {
			// IOExceptions pass through unchanged; any other failure is wrapped with the API name.
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot read the recorded reply of " + apiname, e);
		}
	}

	private File getFile() {
		// e.g. path "out", env "qa" and userid "u1" give out/qa/u1.xml.
		return new File(new File(path, env), userid + ".xml");
	}
}
