/*
 * Supplies shared helpers for merchandise tests on the service portal: fixed merchandise names and
 * values, accumulation rule maps, and assertions on how a default package and an applied one
 * combine. Each check method takes three inputs: the default state, what was applied and the state
 * after. It asserts the after state by comparing the first two field by field, mostly expecting
 * the larger value. checkMerchandise seeds merchandise records through MerchandiseUtil, and
 * bindMerchandise copies one row map into a MerchandiseBean.
 */
package com.zallenor.test.serviceportal.base;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.db.MerchandiseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.testng.Assert;

@TestCaseType(testdatatype = TestDataType.Config, name = "", service = "serviceportal")
@TestDescription(testname = "Merchandise")
public class MerchandiseBase extends RegisterBase implements TestConstantCollection {

	protected static final String MN_OTHER = "Ann_Other";
	protected static final String MN_1 = "Ann_1";
	protected static final String MN_2 = "Ann_2";
	protected static final String MN_3 = "Ann_3";
	protected static final String MN_4 = "Ann_4";
	protected static final String MN_5 = "Ann_5";
	protected static final String MN_10years = "ann_10years";
	protected static final String MN_RANDOM = "Ann_Random";
	protected static final String MN_TYPE_CAPACITY = "Capacity";
	protected static final String MN_TYPE_OTHER = "OtherType";
	protected static final String MN_DURATION = "30";
	protected static final String TEAM_PACKAGE_DISPLAY = "WebStorage4Team_500GB";
	protected static final String TEAM_ERROR_MSG = "Cann't apply merchandise to TEAM's user!";
	/**
	 * Evaluated once when the class loads, so every test in the JVM sees the same value: 730 plus
	 * 365 times 0 to 9, for example 3 gives 1825, a range of 730 to 4015.
	 */
	protected static final String RANDOM_DURATION = String.valueOf((365 * new Random().nextInt(10)) + 730);

	/**
	 * Builds a new map on each call, so a caller may change it without affecting later callers;
	 * three keys carry rule 0 and five carry rule 1.
	 */
	protected Map<String, Integer> getServiceQuotaAccumulateRule() {
		Map<String, Integer> tmpRule = new HashMap<String, Integer>();
		tmpRule.put("MaxBackupPC", 0);
		tmpRule.put("ConcurrentSession", 0);
		tmpRule.put("ShareGroup ", 0);
		tmpRule.put("MaxFileSize ", 1);
		tmpRule.put("DownloadBandWidth ", 1);
		tmpRule.put("UploadBandWidth ", 1);
		tmpRule.put("Download ", 1);
		tmpRule.put("Upload ", 1);
		return tmpRule;
	}

	/**
	 * Picks one of four fixed ids with equal chance, since nextInt(4) returns an index from 0 to
	 * 3.
	 */
	protected String getRandomMachineId() {
		List<String> list = new ArrayList<String>();
		list.add("F7NLCX15756131F");
		list.add("F3N0CV256107126");
		list.add("F2N0WU162091097");
		list.add("F9N0CV886323408");

		int index = ThreadLocalRandom.current().nextInt(list.size());

		return list.get(index);
	}

	/**
	 * Keys are either a feature name or "feature|sub-feature", and every value is 0, which
	 * checkAccumulateFeatureList treats as "expect the larger of the two inputs".
	 */
	protected Map<String, Integer> getFeatureListAccumulateRule() {
		Map<String, Integer> tmpRule = new HashMap<String, Integer>();
		tmpRule.put("Share Download", 0);
		tmpRule.put("Share Download|share_download", 0);
		tmpRule.put("Share Download|share_download_notice", 0);
		tmpRule.put("Omniapp", 0);
		tmpRule.put("Omniapp|Omniapp", 0);
		tmpRule.put("Search", 0);
		tmpRule.put("Search|file_name", 0);
		tmpRule.put("Search|full_text", 0);
		tmpRule.put("offlinepreview", 0);
		tmpRule.put("offlinepreview|collaboration_offline", 0);
		tmpRule.put("offlinepreview|filesizelimit", 0);
		tmpRule.put("OmniSearch", 0);
		tmpRule.put("OmniSearch|file_name", 0);
		tmpRule.put("OmniSearch|full_text", 0);
		return tmpRule;
	}

	/**
	 * Values in all three maps must parse as ints for every shared key covered by a 0 rule, or
	 * Integer.parseInt throws NumberFormatException and the check fails.
	 */
	protected void checkAccumulateFeatureList(Map<String, String> dafaultFeatureMap,
			Map<String, String> featuresfromXMLmap, Map<String, String> afterFeatureMap) {

		Map<String, Integer> haha = getFeatureListAccumulateRule();

		// Copies the key set, because retainAll on the keySet view itself would delete entries
		// from the caller's default map.
		Set keys1 = new HashSet<String>(dafaultFeatureMap.keySet());
		Set keys2 = featuresfromXMLmap.keySet();

		// Intersect default features and standard features
		keys1.retainAll(keys2);

		// if intersect two featuremap is empty, returend features should
		// overrided default features
		if (keys1.isEmpty()) {
			// With no shared keys, every default and every applied feature must appear unchanged
			// in the after map.
			for (String key : dafaultFeatureMap.keySet()) {
				Assert.assertEquals(dafaultFeatureMap.get(key), afterFeatureMap.get(key));
			}
			for (String key : featuresfromXMLmap.keySet()) {
				Assert.assertEquals(featuresfromXMLmap.get(key), afterFeatureMap.get(key));
			}
		} else {
			// In this branch only shared keys are checked; keys present in just one input are not
			// asserted.
			Iterator<String> sameKeyIt = keys1.iterator();
			while (sameKeyIt.hasNext()) {
				String sameKey = sameKeyIt.next();

				// according accumulating rule, check features value
				if (!(haha.get(sameKey) == null) && (haha.get(sameKey) == 0)) {
					int dafaultVal = Integer.parseInt(dafaultFeatureMap.get(sameKey));
					int featuresVal = Integer.parseInt(featuresfromXMLmap.get(sameKey));
					int afterVal = Integer.parseInt(afterFeatureMap.get(sameKey));
					Assert.assertEquals(afterVal, (dafaultVal > featuresVal ? dafaultVal : featuresVal));
				}
			}
		}
	}

	/**
	 * The expiry must stay that of the default package whatever the applied package holds.
	 */
	protected void checkAccumulatePackageInfo(PackageInfo dafaultInfo, PackageInfo accumulateInfo,
			PackageInfo afterInfo) {
		Assert.assertEquals(afterInfo.getExpire(), dafaultInfo.getExpire());

		// For backup PCs, sessions and share groups the larger value wins; on a tie the else
		// branch compares with the applied value, which is the same number.
		if (dafaultInfo.getMaxbackuppc() > accumulateInfo.getMaxbackuppc()) {
			Assert.assertEquals(afterInfo.getMaxbackuppc(), dafaultInfo.getMaxbackuppc());
		} else {
			Assert.assertEquals(afterInfo.getMaxbackuppc(), accumulateInfo.getMaxbackuppc());
		}
		if (dafaultInfo.getConcurrentsession() > accumulateInfo.getConcurrentsession()) {
			Assert.assertEquals(afterInfo.getConcurrentsession(), dafaultInfo.getConcurrentsession());
		} else {
			Assert.assertEquals(afterInfo.getConcurrentsession(), accumulateInfo.getConcurrentsession());
		}
		if (dafaultInfo.getSharegroup() > accumulateInfo.getSharegroup()) {
			Assert.assertEquals(afterInfo.getSharegroup(), dafaultInfo.getSharegroup());
		} else {
			Assert.assertEquals(afterInfo.getSharegroup(), accumulateInfo.getSharegroup());
		}
		// For the limit fields below, a 0 on either side forces 0 after; for example default 100
		// with applied 0 expects 0, while default 100 with applied 200 expects 200.
		if ((dafaultInfo.getMaxfilesize() != 0) && (accumulateInfo.getMaxfilesize() != 0)) {
			if (dafaultInfo.getMaxfilesize() > accumulateInfo.getMaxfilesize()) {
				Assert.assertEquals(afterInfo.getMaxfilesize(), dafaultInfo.getMaxfilesize());
			} else {
				Assert.assertEquals(afterInfo.getMaxfilesize(), accumulateInfo.getMaxfilesize());
			}

		} else {
			Assert.assertEquals(afterInfo.getMaxfilesize(), 0);
		}

		if ((dafaultInfo.getDownloadbandwidth() != 0) && (accumulateInfo.getDownloadbandwidth() != 0)) {
			if (dafaultInfo.getDownloadbandwidth() > accumulateInfo.getDownloadbandwidth()) {
				Assert.assertEquals(afterInfo.getDownloadbandwidth(), dafaultInfo.getDownloadbandwidth());
			} else {
				Assert.assertEquals(afterInfo.getDownloadbandwidth(), accumulateInfo.getDownloadbandwidth());
			}
		} else {
			Assert.assertEquals(afterInfo.getDownloadbandwidth(), 0);
		}
		if ((dafaultInfo.getUploadbandwidth() != 0) && (accumulateInfo.getUploadbandwidth() != 0)) {
			if (dafaultInfo.getUploadbandwidth() > accumulateInfo.getUploadbandwidth()) {
				Assert.assertEquals(afterInfo.getUploadbandwidth(), dafaultInfo.getUploadbandwidth());
			} else {
				Assert.assertEquals(afterInfo.getUploadbandwidth(), accumulateInfo.getUploadbandwidth());
			}
		} else {
			Assert.assertEquals(afterInfo.getUploadbandwidth(), 0);
		}
		if ((dafaultInfo.getDownload() != 0) && (accumulateInfo.getDownload() != 0)) {
			if (dafaultInfo.getDownload() > accumulateInfo.getDownload()) {
				Assert.assertEquals(afterInfo.getDownload(), dafaultInfo.getDownload());
			} else {
				Assert.assertEquals(afterInfo.getDownload(), accumulateInfo.getDownload());
			}
		} else {
			Assert.assertEquals(afterInfo.getDownload(), 0);
		}
		if ((dafaultInfo.getUpload() != 0) && (accumulateInfo.getUpload() != 0)) {
			if (dafaultInfo.getUpload() > accumulateInfo.getUpload()) {
				Assert.assertEquals(afterInfo.getUpload(), dafaultInfo.getUpload());
			} else {
				Assert.assertEquals(afterInfo.getUpload(), accumulateInfo.getUpload());
			}
		} else {
			Assert.assertEquals(afterInfo.getUpload(), 0);
		}
	}

	/**
	 * All three strings must be exactly five characters long before index 3 is read, so a shorter
	 * input fails the length assertion instead of throwing from substring.
	 */
	protected void checkAccumulatePackageAttr(String dafaultPackageAttr, String packageAttrs, String afterPackageAttr) {
		Assert.assertEquals(dafaultPackageAttr.length(), 5);
		Assert.assertEquals(packageAttrs.length(), 5);
		Assert.assertEquals(afterPackageAttr.length(), 5);

		// position 4 of the merged attributes is "1" if either input has it set
		String margePackageAttr = "0";

		// For example default "00010" and applied "00000" expect "1" at that index, while two
		// zeros expect "0".
		if (dafaultPackageAttr.substring(3, 4).equals("1") || packageAttrs.substring(3, 4).equals("1")) {
			margePackageAttr = "1";
		}

		// The failure message lists the three compared characters in the order default, applied,
		// after.
		Assert.assertEquals(afterPackageAttr.substring(3, 4), margePackageAttr,
				dafaultPackageAttr.substring(3, 4) + ", " + packageAttrs.substring(3, 4) + ", "
						+ afterPackageAttr.substring(3, 4));
	}

	/**
	 * Only MN_RANDOM is removed before seeding; the other seven names are added without a prior
	 * removal.
	 */
	public void checkMerchandise() {
		// refresh data
		MerchandiseUtil.removeMerchandise(MN_RANDOM);

		MerchandiseUtil.addMerchandise(MN_OTHER, MN_TYPE_OTHER, "1", "MB", MN_DURATION);
		MerchandiseUtil.addMerchandise(MN_1, MN_TYPE_CAPACITY, "1", "MB", MN_DURATION);
		MerchandiseUtil.addMerchandise(MN_2, MN_TYPE_CAPACITY, "2", "MB", MN_DURATION);
		MerchandiseUtil.addMerchandise(MN_3, MN_TYPE_CAPACITY, "3", "MB", MN_DURATION);
		MerchandiseUtil.addMerchandise(MN_4, MN_TYPE_CAPACITY, "4", "MB", MN_DURATION);
		MerchandiseUtil.addMerchandise(MN_5, MN_TYPE_CAPACITY, "5", "MB", MN_DURATION);
		// The random value is 0 to 9 MB, and its duration is the class-wide RANDOM_DURATION.
		MerchandiseUtil.addMerchandise(MN_RANDOM, MN_TYPE_CAPACITY, String.valueOf((new Random().nextInt(10))), "MB",
				RANDOM_DURATION);

		// The duration of 3610 is passed as a string, like every other duration here.
		MerchandiseUtil.addMerchandise(MN_10years, MN_TYPE_CAPACITY, "10", "MB", String.valueOf(3610));
	}

	/**
	 * Takes a raw map, so each value is cast to String; a non-String value throws
	 * ClassCastException and a missing key leaves that bean field null.
	 */
	protected MerchandiseBean bindMerchandise(Map oneMap) {
		MerchandiseBean merchandise = new MerchandiseBean();
		merchandise.setTxid((String) oneMap.get("TxId"));
		merchandise.setAccount((String) oneMap.get("Account"));
		merchandise.setMerchandiseid((String) oneMap.get("MerchandiseId"));
		merchandise.setMerchandisename((String) oneMap.get("MerchandiseName"));
		merchandise.setType((String) oneMap.get("Type"));
		merchandise.setValue((String) oneMap.get("Value"));
		merchandise.setUnit((String) oneMap.get("Unit"));
		merchandise.setDuration((String) oneMap.get("Duration"));
		merchandise.setBegintime((String) oneMap.get("BeginTime"));
		merchandise.setEndtime((String) oneMap.get("EndTime"));
		merchandise.setTxtime((String) oneMap.get("TxTime"));
		merchandise.setLastModified((String) oneMap.get("LastModified"));
		// The row key "Status" fills the merchandise status, and "DisplayName" fills the display
		// name.
		merchandise.setMerchandisestatus((String) oneMap.get("Status"));
		merchandise.setMerchandisedisplayname((String) oneMap.get("DisplayName"));
		return merchandise;
	}

}
