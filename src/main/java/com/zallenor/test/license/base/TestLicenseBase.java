package com.zallenor.test.license.base;

import com.zallenor.qed.bean.LicenceKey;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.LicenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the licence tests. The local licence server keeps its licence in a licence file (four
 * lines: public key, symmetric key, licence, signature, the same layout downloadlicense reads);
 * clear and changelicence work on that file, and the services pick the change up after sleep().
 * Hosts and the file path come from the settings.
 */
public class TestLicenseBase {

	public String getGloballicensesslHost() {
		return TestSystemEnviroment.getTestDataFactory().getSettingValue("target.license.global.ssl");
	}

	public String getLocallicensesslHost() {
		return TestSystemEnviroment.getTestDataFactory().getSettingValue("target.license.local.ssl");
	}

	public String getMDHttpHost() {
		return TestSystemEnviroment.getTestDataFactory().getMetadataHost();
	}

	public String getSGHttpHost() {
		return TestSystemEnviroment.getTestDataFactory().getServiceGateWayHost();
	}

	/**
	 * Today shifted by i days, date part only.
	 */
	public String getDate(int i) {
		return LicenceUtil.getDate(i);
	}

	/**
	 * Waits until the services have read the changed licence (settings key license.wait.sec).
	 */
	public void sleep() {
		// A missing or non-numeric license.wait.sec makes parseLong throw.
		ThreadUtil.sleep_sec(Long.parseLong(TestSystemEnviroment.getTestDataFactory().getSettingValue("license.wait.sec")));
	}

	/**
	 * Removes the licence file, so the server has no licence at all.
	 */
	public void clear() {
		File file = getLicenceFile();
		// A missing file already means no licence, so only a failed delete throws.
		if (file.exists()) {
			if (!file.delete()) {
				throw new IllegalStateException("cannot delete " + file);
			}
		}
	}

	/**
	 * Replaces the licence file with one that holds no licence (all four lines empty), so the
	 * server finds no usable licence.
	 */
	public void changelicence() throws IOException {
		// The file keeps its four lines, each empty.
		writeLicenceFile("", "", "", "");
	}

	/**
	 * Replaces the licence file with the given key, without the checks of an activation.
	 */
	public void changelicence(LicenceKey key) throws IOException {
		writeLicenceFile(key.getPublickey(), key.getEncodedsymmetrickey(), key.getEncodedlicense(), key.getSignature());
	}

	private File getLicenceFile() {
		return new File(TestSystemEnviroment.getTestDataFactory().getSettingValue("path.licensefile"));
	}

	private void writeLicenceFile(String publickey, String symmetrickey, String licence, String signature)
			throws IOException {
		// false opens the file for overwriting, so nothing of the old licence is left.
		OutputStream out = new FileOutputStream(getLicenceFile(), false);
		try {
			// The lines are joined with "\n" and no newline follows the signature.
			out.write((publickey + "\n" + symmetrickey + "\n" + licence + "\n" + signature).getBytes("UTF8"));
		} finally {
			out.close();
		}
	}
}
