/*
 * Builds, converts and stores feature lists for tests. Factory methods assemble Feature objects
 * that hold named Property entries. getFieldSet turns each feature into a "feature" FieldSet whose
 * "property" child fields carry name and value attributes, and getFeaturesXML and
 * getRandomFeaturesXML place those under a "featurelist" reference type and render it as XML.
 * getFeaturesfromXML goes the other way: it parses XML into a "featurelist" FieldSet and reads it
 * back through getFeatureList. The JDBC helpers read, write or clear the stored FeatureList column
 * for an OmniStorePackage row or a UserServiceQuota account, printing and swallowing failures.
 */
package com.zallenor.test.util;

import com.zallenor.qed.bean.Feature;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.FieldAttribute;
import com.zallenor.qed.bean.Property;
import com.zallenor.qed.constant.XmlTagConstant;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.xml.XmlToFieldSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FeatureListUtil implements XmlTagConstant {
	/**
	 * XML解開, 填入隨機的值, 重新包回xml回傳
	 * 
	 * @param featureList
	 * @return
	 */
	public static String getRandomFeaturesXML(FeatureList featureList) {
		if (featureList == null)
			return null;
		// Random features are appended to the caller's own list first. The XML then holds the
		// original features followed by the random ones, and the argument stays enlarged
		// afterwards.
		addFeatures(featureList);
		FieldSet fs = SystemEnviroment.getRefType("featurelist");
		List<FieldSet> list = getFieldSet(featureList.getFeatureList());
		// Each feature becomes one "feature" FieldSet, in list order, under the "featurelist"
		// type.
		fs.setValueList("feature", list);
		return fs.toString(false);
	}

	/**
	 * 將xml傳換為featureList物件
	 * 
	 * @param featureListxml
	 * @return
	 * @throws Exception
	 */
	public static FeatureList getFeaturesfromXML(String featureListxml) throws Exception {
		if (featureListxml == null)
			return null;
		FieldSet fs = SystemEnviroment.getRefType("featurelist");
		XmlToFieldSet xm = new XmlToFieldSet(fs, featureListxml.getBytes());
		// updateFieldSet fills fs in place, so it must run before getFeatureList reads the same
		// set.
		xm.updateFieldSet();
		FeatureList featureList = FeatureListUtil.getFeatureList(fs);
		return featureList;
	}

	/**
	 * 產生隱私權功能設定的物件
	 * 
	 * @param enable
	 *            是否啟動
	 * @param enableRiskAlarm
	 *            是否啟動
	 * @param blockRiskDownload
	 *            是否啟動
	 * @param threshold
	 *            設定值
	 * @return
	 */
	public static Feature getPersonalPrivacyFilter(String enable, String enableRiskAlarm, String blockRiskDownload, String threshold) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("PersonalPrivacyFilter");
		Property property = new Property();
		property.setName("EnableRiskAlarm");
		property.setValue(enableRiskAlarm);
		feature.addProperty(property);
		// BlockRiskDownload is the only optional entry. It is added only when non-null and sits
		// between EnableRiskAlarm and Threshold, which are always added even when their values are
		// null.
		if (blockRiskDownload != null) {
			property = new Property();
			property.setName("BlockRiskDownload");
			property.setValue(blockRiskDownload);
			feature.addProperty(property);
		}
		property = new Property();
		property.setName("Threshold");
		property.setValue(threshold);
		feature.addProperty(property);
		return feature;
	}

	/**
	 * featurelist 轉換 XML
	 */
	public static String getFeaturesXML(FeatureList featureList) {
		if (featureList == null)
			return null;
		FieldSet fs = SystemEnviroment.getRefType("featurelist");
		List<FieldSet> list = getFieldSet(featureList.getFeatureList());
		fs.setValueList("feature", list);
		return fs.toString(false);
	}

	/**
	 * 產生空間控制功能設定的物件
	 * 
	 * @param enable
	 *            是否啟動
	 * @param storage_limitvalue
	 *            空間是否限制
	 * @param bandwidth_usagevalue
	 *            設定值
	 * @return
	 */
	public static Feature getFeature_Bandwidth_Control(String enable, String storage_limitvalue, String bandwidth_usagevalue) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("Bandwidth Control");

		// Properties go in a fixed order, Storage_limit then Bandwidth_usage, with values passed
		// through as given, nulls included.
		Property property = new Property();
		property.setName("Storage_limit");
		property.setValue(storage_limitvalue);
		feature.addProperty(property);

		property = new Property();
		property.setName("Bandwidth_usage");
		property.setValue(bandwidth_usagevalue);
		feature.addProperty(property);

		return feature;
	}

	/* 產生 share_download功能設定的物件
	 * 
	 * @param enable  是否啟動 share_downloadvalue 分享連結下載是否記錄
	 * 
	 * @param share_downloadvalue 分享連結下載是否記錄的設定值
	 * 
	 */
	public static Feature getFeature_Share_Download(String enable, String share_downloadvalue, String share_download_noticevalue) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("Share Download");

		Property property = new Property();
		property.setName("share_download");
		property.setValue(share_downloadvalue);
		feature.addProperty(property);

		property = new Property();
		property.setName("share_download_notice");
		property.setValue(share_download_noticevalue);
		feature.addProperty(property);

		return feature;
	}

	/**
	 * 產生 search功能設定的物件
	 * 
	 * @param enable
	 *            是否啟動
	 */
	public static Feature getFeature_Search(String enable) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("Search");
		return feature;
	}

	/**
	 * 產生 search功能設定的物件
	 * 
	 * @param enable
	 *            是否啟動
	 * @param omnistoreValue
	 *            omnistore功能是否啟動
	 */
	public static Feature getFeature_Search_Search(String enable, String omnistoreValue) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("Search");

		Property property = new Property();
		property.setName("omnistore");
		property.setValue(omnistoreValue);
		feature.addProperty(property);
		return feature;
	}

	/**
	 * 產生 search功能設定的物件
	 * 
	 * @param enable
	 *            是否啟動
	 * @param emrValue
	 *            emr功能是否啟動
	 */
	public static Feature getFeature_Search(String enable, String omnistoreValue, String emrValue) {
		Feature feature = new Feature();
		Property property = null;
		feature.setEnable(enable);
		feature.setName("Search");

		// Unlike getFeature_Search_Search, this overload adds emr before omnistore, so the
		// properties come out as emr then omnistore.
		property = new Property();
		property.setName("emr");
		property.setValue(emrValue);
		feature.addProperty(property);

		property = new Property();
		property.setName("omnistore");
		property.setValue(omnistoreValue);
		feature.addProperty(property);

		return feature;
	}

	/**
	 * 產生 search功能設定的物件
	 * 
	 * @param enable
	 *            是否啟動
	 * @param emrValue
	 *            emr功能是否啟動
	 */

	public static Feature getFeature_Search_emr(String enable, String emrValue) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("Search");
		Property property = new Property();
		property.setName("emr");
		property.setValue(emrValue);
		feature.addProperty(property);

		return feature;
	}

	/**
	 * There is no enable argument: the feature is always enabled with "1" and named "Circle", and
	 * carries a single member property.
	 */
	public static Feature getFeature_Managerstudio_MaxUser(String memberVlaue) {
		Feature feature = new Feature();
		feature.setEnable("1");
		feature.setName("Circle");
		Property property = new Property();
		property.setName("member");
		property.setValue(memberVlaue);
		feature.addProperty(property);
		return feature;
	}

	/**
	 * 產生上傳檔案大小來觸發限制u－flow功能
	 * 
	 * @param enable
	 *            是否啟動
	 * @param uploaded_size
	 *            上傳檔案大小觸發
	 * @param bandwidth_Control
	 *            限制給多少的bandwidth
	 * @param rootFolderIDList
	 *            根目錄文件id
	 * @return
	 */
	public static Feature getFeature_SpeedLimitByUploadSize(String enable, String uploaded_size, String bandwidth_Control,
			String rootFolderIDList) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("SpeedLimitByUploadSize");

		Property property = new Property();
		property.setName("Uploaded_size");
		property.setValue(uploaded_size);
		feature.addProperty(property);

		property = new Property();
		property.setName("Bandwidth_Control");
		property.setValue(bandwidth_Control);
		feature.addProperty(property);

		// RootFolderIDList is optional and is appended last only when supplied. Uploaded_size and
		// Bandwidth_Control are always present.
		if (rootFolderIDList != null) {
			property = new Property();
			property.setName("RootFolderIDList");
			property.setValue(rootFolderIDList);
			feature.addProperty(property);
		}

		return feature;
	}

	/// 產生file_versioning功能的物件
	public static Feature getFeature_file_versioning(String enable, String reserve_vers, String reserve_days) {
		Feature feature = new Feature();
		feature.setEnable(enable);
		feature.setName("file_versioning");
		Property property = new Property();
		property.setName("min_reserve_vers");
		property.setValue(reserve_vers);
		feature.addProperty(property);
		property = new Property();
		property.setName("min_reserve_days");
		property.setValue(reserve_days);
		feature.addProperty(property);

		return feature;
	}

	/**
	 * Appends between 1 and 19 features to the given list. Math.random()*20 truncates to 0..19,
	 * and a 0 is replaced by 3; for example 0.04*20 = 0.8 truncates to 0 and becomes 3.
	 */
	public static void addFeatures(FeatureList featureList) {
		Feature feature = null;
		int count = (int) (Math.random() * 20);
		if (count <= 0)
			count = 3;
		for (int i = 0; i < count; i++) {
			feature = new Feature();
			feature.setEnable("2 " + i);
			feature.setName("orz " + i);
			// The bound is redrawn on every check, so the loop stops at the first draw that is not
			// above j. A feature ends up with zero to nine properties, and small counts are more
			// likely than with one uniform draw.
			for (int j = 0; j < (int) (Math.random() * 10); j++) {
				Property ppp = new Property();
				ppp.setContentvalue("orzProperty " + i);
				ppp.setName("call " + i);
				ppp.setValue("911 " + i);
				ppp.addFieldAttribute(new FieldAttribute("zerg ", " is rock" + i));
				feature.addProperty(ppp);
			}
			featureList.addFeature(feature);
		}
	}

	/**
	 * 取出內容的featurelist
	 * 
	 * @param field
	 * @return
	 */
	public static FeatureList getFeatureList(com.zallenor.qed.core.Field field) {
		// Returns null both for a missing field and for one marked as a null element; otherwise it
		// delegates to the FieldSet overload on the referenced set.
		if (field != null && !field.isNullelement()) {
			return getFeatureList(field.getRefSet());
		}
		return null;
	}

	/**
	 * 取出featurelist
	 * 
	 * @param fs
	 *            fieldset
	 * @return
	 */
	public static FeatureList getFeatureList(FieldSet fs) {
		// Only a null fs gives null. Any non-null fs gives a FeatureList, which is empty when no
		// feature entries are found.
		FeatureList featureList = null;
		if (fs != null) {
			List<Object> listFeature = fs.getEnviroment().getValuesat("feature");
			List<String> listProperty_value = null;
			List<List<FieldAttribute>> listProperty_attribute = null;

			featureList = new FeatureList();
			Feature feature = null;
			FieldSet fsFeature = null;
			Property property = null;
			int size = 0;
			for (Object object : listFeature) {
				// Entries that are not FieldSets are skipped without notice.
				if (object instanceof FieldSet) {
					feature = new Feature();
					fsFeature = (FieldSet) object;
					feature.initial(fsFeature.getFieldAttribute());
					listProperty_value = fsFeature.getEnviroment().getStringsat("property");
					listProperty_attribute = fsFeature.getAttributes().getFieldAttributesat("property");
					// The feature is added before its properties are filled; this works because
					// the list holds the same object that is filled below.
					featureList.addFeature(feature);
					if (listProperty_value != null) {
						size = listProperty_value.size();
						// Property i takes the i-th content string and the i-th attribute list.
						// Both lists must therefore be in the same order, and the attribute list
						// needs at least as many entries as there are values; for example, three
						// property elements use indexes 0, 1 and 2 in both.
						for (int i = 0; i < size; i++) {
							property = new Property();
							property.setContentvalue(listProperty_value.get(i));
							property.initial(listProperty_attribute.get(i));
							feature.addProperty(property);
						}
					}
				}
			}
		}
		return featureList;
	}

	/**
	 * 將feture依頊次填入FieldSet, map至xml
	 * 
	 * @param feature
	 *            要轉換的feature
	 * @return feature的FieldSet
	 */
	public static FieldSet getFieldSet(Feature feature) {
		FieldSet fieldSet = null;
		if (feature != null) {
			fieldSet = SystemEnviroment.getRefType("feature");
			// Name and enable are set only when non-null, so a missing value leaves that attribute
			// untouched by this code.
			if (feature.getName() != null)
				fieldSet.setAttribute("name", feature.getName());
			if (feature.getEnable() != null)
				fieldSet.setAttribute("enable", feature.getEnable());
			// Existing fields on the reference set are removed, so that the set holds only this
			// feature's properties.
			fieldSet.getFields().clear();
			Field field = null;
			for (Property property : feature.getProperties()) {
				field = new Field();
				field.setName("property");

				// Only the property's name and value are written as attributes. Its contentvalue
				// and its FieldAttributes are not carried into the field.
				field.setAttribute("name", property.getName());
				field.setAttribute("value", property.getValue());

				fieldSet.addField(field);
			}
		}
		return fieldSet;
	}

	/**
	 * 取得所有feature的FieldSet
	 * 
	 * @param features
	 *            要轉換的features
	 * @return feature list的FieldSet
	 */

	public static List<FieldSet> getFieldSet(List<Feature> features) {
		List<FieldSet> fieldSets = null;
		// A null or empty list gives null, not an empty list. A null feature inside the list adds
		// a null entry, because the single-feature overload returns null for it.
		if (features != null && features.size() > 0) {
			fieldSets = new ArrayList<FieldSet>();
			for (Feature feature : features) {
				fieldSets.add(getFieldSet(feature));
			}
		}
		return fieldSets;
	}

	/**
	 * 取得omni store裡一個package的featurelist
	 * 
	 * @param packageId
	 * @return
	 */
	public static String getFeatureList_from_One_OmniStorePackage(int packageId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "SELECT FeatureList from OmniStorePackage where PackageId = ?";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, packageId);
			ResultSet rs = stmt.executeQuery();
			// Returns on the first row, so the loop acts as a single-row check. No row gives null,
			// and any Throwable is printed and also gives null, so a null result can mean either a
			// missing package or a failure.
			while (rs.next()) {
				return rs.getString("FeatureList");
			}
			return null;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection and statement are closed even after the early returns above; a
			// failure while closing is printed, not thrown.
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 更新omni store裡一個package的featurelist
	 */
	public static int update_One_OmniStorePackage_Feature(int packageId, String featureList) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "update OmniStorePackage set FeatureList=? where PackageId = ? ";
			// For a null featureList the SQL uses a literal null and has only one placeholder, so
			// the package id is bound at index 1 instead of 2.
			if (featureList == null) {
				sql = "update OmniStorePackage set FeatureList=null where PackageId = ? ";
			}
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			if (featureList != null) {
				stmt.setString(1, featureList);
				stmt.setInt(2, packageId);
			} else {
				stmt.setInt(1, packageId);
			}
			// Returns the number of rows updated, 0 when no package has that id, or -1 when
			// anything throws.
			int result = stmt.executeUpdate();
			return result;
		} catch (Throwable e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 將使用者的featurelist設為null for u-flow
	 */
	public static void clear_UserServiceQuota_FeatureList(String sq, String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// The connection comes from the site-specific factory, keyed by sq, not from the one
			// the package methods use.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), sq);
			String sql = "update UserServiceQuota set FeatureList=null where Account=?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			// The update count is discarded and failures are only printed, so callers cannot tell
			// whether any row was cleared.
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
