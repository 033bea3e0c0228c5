/*
 * Checks decoded search-result records against fixed expected values with TestNG assertions, and
 * turns a Gson JSON tree into the nested maps those checks read. Each test_omnisearch_*_rs method
 * takes one record map. It first asserts the record's exact key count, then compares string fields
 * by exact text and asserts that entryid, rawentryname and parent are non-null; six of the methods
 * also walk the examinationresults list by position. getMapFromJson builds that map shape
 * recursively, storing arrays as lists and other values as strings, and main reads a JSON file
 * named on the command line and prints three counts from it. The methods share no state and can be
 * called in any order; the first failed assertion throws AssertionError and skips the rest of that
 * method.
 */
package com.zallenor.test.omnisearch.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.testng.Assert;

/**
 * Holds only static members and no fields, so it is used without an instance. The checkers cast
 * every compared value to String, which matches what getMapFromJson stores for non-array values,
 * and they read examinationresults as a List of Map, which matches what it stores for arrays of
 * objects.
 */
public class Test_OmniSearch_emrTester {
	/**
	 * Expects a record with exactly twelve keys: nine compared by exact text, plus entryid,
	 * rawentryname and parent checked only for presence. That gives 9 + 3 = 12, so any extra or
	 * missing key fails the size check before a field is read.
	 */
	public static void test_omnisearch_emr00201_rs(Map<String, Object> map){
		// No message is passed here, so a failure reports only the two sizes. A record carrying a
		// thirteenth key, such as examinationresults, fails at this line even if every compared
		// field matches.
		Assert.assertEquals(map.size(), 12);
		
		// TestNG's assertEquals takes the actual value first and the expected value second. A
		// missing key yields null from get and fails with the given message, while a value that is
		// not a String, such as a list, throws ClassCastException before any comparison.
		Assert.assertEquals((String)map.get("assigneddoctor"), "高志遠", "assigneddoctor not match.");
		// These values are eight-digit strings compared as text and never parsed, so the same
		// digits written with separators would fail. A JSON number with these digits would also
		// pass, because getMapFromJson stores its text form.
		Assert.assertEquals((String)map.get("hospitalizeddate_from"), "20111206", "hospitalizeddate_from not match.");
		// hospitalizeddate_to is checked on its own; nothing asserts any ordering between it and
		// hospitalizeddate_from.
		Assert.assertEquals((String)map.get("hospitalizeddate_to"), "20111211", "hospitalizeddate_to not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "秀傳醫療社團法人秀傳紀念醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("healthcarefacility_name"), "腸胃內科", "healthcarefacility_name not match.");
		Assert.assertEquals((String)map.get("dischargdiagnosis"), "suspect chronic cholecystitis", "dischargdiagnosis not match.");
		// The chart number keeps its leading zero only because it is held as text. A source that
		// stored it as the number 184350 would give "184350" and fail here.
		Assert.assertEquals((String)map.get("patientchartno"), "0184350", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010019", "hospitalid not match.");
		// The expected "115" also matches a numeric templateid, since number and string primitives
		// both reach this map as the same text.
		Assert.assertEquals((String)map.get("templateid"), "115", "templateid not match.");
		// Only non-null is required, so any value passes, including an empty string. Casting null
		// to String succeeds, but a non-string value would throw ClassCastException here.
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}
	/**
	 * Same twelve-key shape and order of checks as test_omnisearch_emr00201_rs, with a different
	 * expected record. Each checker holds its own literals, so changing a value here does not
	 * affect the other methods.
	 */
	public static void test_omnisearch_emr00202_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "周永平", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("hospitalizeddate_from"), "20110101", "hospitalizeddate_from not match.");
		Assert.assertEquals((String)map.get("hospitalizeddate_to"), "20110601", "hospitalizeddate_to not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "臺北榮民總醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("healthcarefacility_name"), "胸腔內科", "healthcarefacility_name not match.");
		// The expected diagnosis ends with a full stop, and the exact comparison means a record
		// with the stop trimmed would fail.
		Assert.assertEquals((String)map.get("dischargdiagnosis"), "ultrasonic cholecystography.", "dischargdiagnosis not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0184360", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010010", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "115", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}	
	/**
	 * Third record of the twelve-key shape; it differs from the first two in every compared value,
	 * and its templateid carries a suffix.
	 */
	public static void test_omnisearch_emr00203_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "王小明", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("hospitalizeddate_from"), "20110701", "hospitalizeddate_from not match.");
		Assert.assertEquals((String)map.get("hospitalizeddate_to"), "20110707", "hospitalizeddate_to not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "國立臺灣大學醫學院附設醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("healthcarefacility_name"), "急診部", "healthcarefacility_name not match.");
		Assert.assertEquals((String)map.get("dischargdiagnosis"), "Tuberculosis", "dischargdiagnosis not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "123456", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0401180014", "hospitalid not match.");
		// Compared as whole text, so a record with templateid "115" fails here even though it
		// shares the prefix.
		Assert.assertEquals((String)map.get("templateid"), "115_V101.0", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}
	/**
	 * Expects eleven keys: eight compared by text plus the three presence-checked ones, so 8 + 3 =
	 * 11. observationdate and observation take the place of the hospitalization dates and
	 * dischargdiagnosis, so a record of the twelve-key shape fails the size check.
	 */
	public static void test_omnisearch_emr00501_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 11);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "許文德", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("observationdate"), "20120310", "observationdate not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "秀傳醫療社團法人秀傳紀念醫院", "clinical_organization_name not match.");
		// healthcarefacility_name is a two-digit string here and is compared as text, so the
		// leading zero must be kept and a value of "9" fails.
		Assert.assertEquals((String)map.get("healthcarefacility_name"), "09", "healthcarefacility_name not match.");
		// The expected observation is three lines, each ending in a space and a newline, including
		// the last. A value trimmed of trailing whitespace, or joined with "\r\n", fails the exact
		// match.
		Assert.assertEquals((String)map.get("observation"), "Calculus of bile duct without mention of cholecystitis with obstruction \nHyposmolality and/or hyponatremia \nDiabetes mellitus without mention of complication, Type I [insulin dependent type] [IDDM] [juvenile type], not stated as uncontrolled \n", "observation not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0737589", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010019", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "114", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}
	/**
	 * Same eleven-key shape as test_omnisearch_emr00501_rs. The observation text is identical
	 * across all three of these checkers, while doctor, date, organization, chart number and
	 * hospital id differ.
	 */
	public static void test_omnisearch_emr00502_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 11);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "周永平", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("observationdate"), "20120710", "observationdate not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "臺北榮民總醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("healthcarefacility_name"), "09", "healthcarefacility_name not match.");
		Assert.assertEquals((String)map.get("observation"), "Calculus of bile duct without mention of cholecystitis with obstruction \nHyposmolality and/or hyponatremia \nDiabetes mellitus without mention of complication, Type I [insulin dependent type] [IDDM] [juvenile type], not stated as uncontrolled \n", "observation not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0737333", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010000", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "114", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}	
	/**
	 * Third eleven-key record; its healthcarefacility_name is "22" and its names are in Latin
	 * script, and its comparisons are exact text as in the others.
	 */
	public static void test_omnisearch_emr00503_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 11);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "Alan Smith", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("observationdate"), "20120910", "observationdate not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "Buddhist Tzu Chi General Hospital", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("healthcarefacility_name"), "22", "healthcarefacility_name not match.");
		Assert.assertEquals((String)map.get("observation"), "Calculus of bile duct without mention of cholecystitis with obstruction \nHyposmolality and/or hyponatremia \nDiabetes mellitus without mention of complication, Type I [insulin dependent type] [IDDM] [juvenile type], not stated as uncontrolled \n",  "observation not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0737322", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010011", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "114", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}	
	/**
	 * Expects thirteen keys: ten compared by text plus the three presence-checked ones, so 10 + 3
	 * = 13. item, checkdate_from, checkdate_to and the two clinicaldocument fields replace the
	 * date and diagnosis fields of the earlier shapes.
	 */
	public static void test_omnisearch_emr02301_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 13);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "郭明哲", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "財團法人彰化基督教醫院鹿東分院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("item"), "Endoscopy study", "item not match.");
		// checkdate_from is a twelve-digit string, four digits longer than the eight-digit values
		// of the other shapes; it is compared as text with no parsing.
		Assert.assertEquals((String)map.get("checkdate_from"), "201207211920", "checkdate_from not match.");
		// The end value must be the text "0": a null, an empty string or a missing key all fail,
		// while a numeric 0 in the source passes because it reaches the map as "0".
		Assert.assertEquals((String)map.get("checkdate_to"), "0", "checkdate_to not match.");
		// The code contains a hyphen, so it can only arrive as a string; it is matched exactly,
		// including the digit after the hyphen.
		Assert.assertEquals((String)map.get("clinicaldocumentloinccode"), "18751-8", "clinicaldocumentloinccode not match.");
		Assert.assertEquals((String)map.get("clinicaldocumentloincname"), "鼻咽喉內視鏡檢查", "clinicaldocumentloincname not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "A00125214", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "1137020548", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "116_V101.0", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}
	/**
	 * Second thirteen-key record; here checkdate_to holds a twelve-digit value rather than "0",
	 * and both ends are compared independently.
	 */
	public static void test_omnisearch_emr02302_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 13);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "楊正宏", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "行政院國軍退除役官兵輔導委員會高雄榮民總醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("item"), "X-ray Report", "item not match.");
		Assert.assertEquals((String)map.get("checkdate_from"), "201208170910", "checkdate_from not match.");
		Assert.assertEquals((String)map.get("checkdate_to"), "201208170915", "checkdate_to not match.");
		Assert.assertEquals((String)map.get("clinicaldocumentloinccode"), "18782-3", "clinicaldocumentloinccode not match.");
		Assert.assertEquals((String)map.get("clinicaldocumentloincname"), "食道造影術", "clinicaldocumentloincname not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "3312458", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0602030026", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "116_V101.0", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}	
	/**
	 * Third thirteen-key record, with the same ten text comparisons and three presence checks.
	 */
	public static void test_omnisearch_emr02303_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 13);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "謝家豪", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "聯安醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("item"), "Ultrasound Report", "item not match.");
		Assert.assertEquals((String)map.get("checkdate_from"), "201206040832", "checkdate_from not match.");
		// Equal start and end strings are accepted because each field is compared against its own
		// literal; no check relates one to the other.
		Assert.assertEquals((String)map.get("checkdate_to"), "201206040832", "checkdate_to not match.");
		Assert.assertEquals((String)map.get("clinicaldocumentloinccode"), "18760-9", "clinicaldocumentloinccode not match.");
		Assert.assertEquals((String)map.get("clinicaldocumentloincname"), "超音波室申請單(門)", "clinicaldocumentloincname not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0074391", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "1517080019", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "116_V101.0", "templateid not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));		
	}
	/**
	 * Expects twelve keys: eight compared by text, the three presence-checked ones and
	 * examinationresults, so 8 + 3 + 1 = 12. The header is checked before the nested list, so a
	 * header mismatch stops the method before any result entry is read.
	 */
	public static void test_omnisearch_emr02901_rs(Map<String, Object> map){
		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "何建國", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "臺大醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "123456", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0401190010", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "113_V101.0", "templateid not match.");
		// specimenplayingentitycode is exactly "BLD" with no surrounding spaces here. Later
		// checkers expect " BLD" with a leading space, so the two forms are not interchangeable.
		Assert.assertEquals((String)map.get("specimenplayingentitycode"), "BLD", "specimenplayingentitycode not match.");
		Assert.assertEquals((String)map.get("specimenplayingentityname"), "血液", "specimenplayingentityname not match.");
		// specimenplayingentitydate is a twelve-digit string; each result entry below carries its
		// own healthexaminationdatetime, which is compared separately.
		Assert.assertEquals((String)map.get("specimenplayingentitydate"), "201106010900", "specimenplayingentitydate not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));
		
		// The raw list is copied into a new ArrayList before use. If examinationresults is absent,
		// the copy constructor receives null and throws NullPointerException instead of a TestNG
		// failure. An entry that is not a Map throws ClassCastException when it is read below.
		List<Map> resultList = new ArrayList(((List)map.get("examinationresults")));
		// The size check comes before indexing, so the fixed indexes 0 through 7 below cannot run
		// past the end, and a ninth entry fails here rather than being ignored.
		Assert.assertEquals(resultList.size(), 8, "examinationresults size error.");
		
		// Entries are checked by position, so the order of examinationresults in the source is
		// part of the expectation. The same eight entries in another order fail at the first
		// differing field.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		// Result values are strings, so "7.33" must match character for character; "7.330", or a
		// value with the unit appended, would fail.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_single_value"), "7.33", "healthexaminationresult_single_value not match.");
		// In this single-value form the unit is a key of its own; the caret in "10^3/ul" is
		// literal text that the code never interprets.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_single_value_unit"), "10^3/ul", "healthexaminationresult_single_value_unit not match.");
		// The trailing zero in "3.80" is part of the expected text, so the stored value must keep
		// it; no numeric comparison is ever made.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low"), "3.80", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low_unit"), "10^3/ul", "healthexaminationresultrange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high"), "10.0", "healthexaminationresultrange_high not match.");
		// The low and high bounds each carry their own unit key. All three unit keys for this
		// entry hold the same text, and each is compared separately.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high_unit"), "10^3/ul", "healthexaminationresultrange_high_unit not match.");
		
		// Index 1 uses the same nine keys as index 0. Every entry in this method shares
		// healthexaminationdatetime "201106010935", which is a different string from the header's
		// specimenplayingentitydate.
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemcode"), "789-8", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemname"), "Erythrocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationresult_single_value"), "5.16", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationresult_single_value_unit"), "10^6/ul", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low"), "4.50", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low_unit"), "10^6/ul", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high"), "5.70", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high_unit"), "10^6/ul", "healthexaminationreferencerange_high_unit not match.");
		
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemcode"), "20509-6", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemname"), "Hemoglobini in Blood by calculation", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationresult_single_value"), "15.4", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationresult_single_value_unit"), "g/dl", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low"), "13.0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low_unit"), "g/dl", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high"), "18.0", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high_unit"), "g/dl", "healthexaminationreferencerange_high_unit not match.");
		
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemcode"), "4544-3", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemname"), "Hematocrit of Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationresult_single_value"), "46.8", "healthexaminationresult_single_value not match.");
		// The unit here is the single character "%", used alike for the value and both bounds.
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationresult_single_value_unit"), "%", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low"), "40.0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high"), "54.0", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemcode"), "787-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemname"), "Erythrocyte mean corpuscular volume by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationresult_single_value"), "90.6", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationresult_single_value_unit"), "fL", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low"), "81.0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low_unit"), "fL", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high"), "98.0", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high_unit"), "fL", "healthexaminationreferencerange_high_unit not match.");
		
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemcode"), "785-6", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemname"), "Erythrocyte mean corpuscular hemoglobin by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationresult_single_value"), "31.7", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationresult_single_value_unit"), "pg", "healthexaminationresult_single_value_unit not match.");
		// Bounds are compared as written: "27" and "32" have no decimal part, while the entries
		// above use forms such as "13.0" and "18.0", so "27.0" would fail this line.
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low"), "27", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low_unit"), "pg", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high"), "32", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high_unit"), "pg", "healthexaminationreferencerange_high_unit not match.");
		
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(6).get("observationitemcode"), "786-4", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(6).get("observationitemname"), "Erythrocyte mean corpuscular hemoglobin concentration by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationresult_single_value"), "35.0", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationresult_single_value_unit"), "g/dl", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_low"), "32.0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_low_unit"), "g/dl", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_high"), "36.0", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_high_unit"), "g/dl", "healthexaminationreferencerange_high_unit not match.");
		
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationdatetime"), "201106010935", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(7).get("observationitemcode"), "777-3", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(7).get("observationitemname"), "Platelets in Blood by Automated count", "observationitemname not match.");
		// "324" is an integer string and, like every value here, is compared as text.
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationresult_single_value"), "324", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationresult_single_value_unit"), "10^3/ul", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_low"), "140", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_low_unit"), "10^3/ul", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_high"), "450", "healthexaminationreferencerange_high not match.");
		// Only the listed keys of each entry are compared; an entry map is never size-checked, so
		// additional keys inside a result map pass unnoticed.
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_high_unit"), "10^3/ul", "healthexaminationreferencerange_high_unit not match.");
		
	}
	/**
	 * Same twelve-key header as test_omnisearch_emr02901_rs, but its eight entries mix two
	 * layouts. Indexes 0 to 3 carry a single healthexaminationresult_monolithic string with value
	 * and unit together, and indexes 4 to 7 use the separate single-value and unit keys. Every
	 * entry expects the same observationitemcode and observationitemname, so the entries are told
	 * apart only by their values.
	 */
	public static void test_omnisearch_emr02902_rs(Map<String, Object> map){

		// As in the other checkers, examinationresults counts as one header key no matter how many
		// entries it holds.
		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "黃雅婷", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "聯安醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0190865", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "1517080019", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "113_V101.0", "templateid not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitycode"), "BLD", "specimenplayingentitycode not match.");
		// specimenplayingentityname here is "Blood" in Latin script, where
		// test_omnisearch_emr02901_rs expects a different script; each checker holds its own
		// literal.
		Assert.assertEquals((String)map.get("specimenplayingentityname"), "Blood", "specimenplayingentityname not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitydate"), "201208090825", "specimenplayingentitydate not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));
		
		List<Map> resultList = new ArrayList(((List)map.get("examinationresults")));		
		Assert.assertEquals(resultList.size(), 8, "examinationresults size error.");
		
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		// The monolithic form keeps the number and the unit in one string separated by a single
		// space, so "4.11 10^6/ml" fails if the space is doubled or dropped. No single-value or
		// single-value-unit key is read for this entry.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_monolithic"), "4.11 10^6/ml", "healthexaminationresult_monolithic not match.");
		// In this layout the bounds and their units are still separate keys, so the unit appears
		// in three places: once inside the monolithic value and once in each unit key.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low"), "4.7", "healthexaminationresultrange_low not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low_unit"), "10^6/ml", "healthexaminationresultrange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high"), "6.1", "healthexaminationresultrange_high not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high_unit"), "10^6/ml", "healthexaminationresultrange_high_unit not match.");

		
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		// A different unit sits inside the same monolithic key; the code never splits the string,
		// so "13.9 g/dl" is checked as one piece.
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationresult_monolithic"), "13.9 g/dl", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low"), "14", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low_unit"), "g/dl", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high"), "18", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high_unit"), "g/dl", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationresult_monolithic"), "42.4 %", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low"), "42", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high"), "52", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationresult_monolithic"), "7.42 K/ul", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low"), "4.80", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low_unit"), "K/ul", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high"), "10.80", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high_unit"), "K/ul", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		// From index 4 the entries switch to the separate single-value keys; a
		// healthexaminationresult_monolithic key on these entries is neither required nor checked.
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationresult_single_value"), "103", "healthexaminationresult_single_value not match.");
		// The unit "/fl" begins with a slash and is matched as written, unlike the "fL" form
		// expected in test_omnisearch_emr02901_rs.
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationresult_single_value_unit"), "/fl", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low"), "80", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low_unit"), "/fl", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high"), "94", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high_unit"), "/fl", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationresult_single_value"), "34", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationresult_single_value_unit"), "/pg", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low"), "27", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low_unit"), "/pg", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high"), "31", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high_unit"), "/pg", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(6).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(6).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationresult_single_value"), "33", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationresult_single_value_unit"), "g/dl", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_low"), "33", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_low_unit"), "g/dl", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_high"), "37", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreferencerange_high_unit"), "g/dl", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationdatetime"), "201208090845", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(7).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(7).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationresult_single_value"), "277", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationresult_single_value_unit"), "K/ul", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_low"), "130", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_low_unit"), "K/ul", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_high"), "400", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(7).get("healthexaminationreferencerange_high_unit"), "K/ul", "healthexaminationreferencerange_high_unit not match.");
		
	}
	/**
	 * Twelve-key header with seven entries, all of which check healthexaminationresult_monolithic.
	 * The last entry is checked through healthexaminationreference_monolithic instead of the four
	 * range keys.
	 */
	public static void test_omnisearch_emr02903_rs(Map<String, Object> map){

		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "羅惠君", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "秀傳醫療社團法人秀傳紀念醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0294309", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010019", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "113_V101.0", "templateid not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitycode"), "BLD", "specimenplayingentitycode not match.");
		Assert.assertEquals((String)map.get("specimenplayingentityname"), "Blood", "specimenplayingentityname not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitydate"), "201211121047", "specimenplayingentitydate not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));
		
		List<Map> resultList = new ArrayList(((List)map.get("examinationresults")));		
		// Seven is checked before indexing, so indexes 0 to 6 below stay in range.
		Assert.assertEquals(resultList.size(), 7, "examinationresults size error.");
		
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationdatetime"), "201211121057", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		// The expected value "7.435 " ends with a space and has no unit after it, so the space is
		// part of the text and a trimmed "7.435" fails.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_monolithic"), "7.435 ", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low"), "7.35", "healthexaminationresultrange_low not match.");
		// An empty string is expected for the unit, which is not the same as an absent key: a
		// missing key returns null and fails this assertion.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low_unit"), "", "healthexaminationresultrange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high"), "7.45", "healthexaminationresultrange_high not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high_unit"), "", "healthexaminationresultrange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationdatetime"), "201211121057", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationresult_monolithic"), "36.3 mmHg", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low"), "35", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low_unit"), "mmHg", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high"), "45", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high_unit"), "mmHg", "healthexaminationreferencerange_high_unit not match.");

		
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationdatetime"), "201211121057", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationresult_monolithic"), "68.5 mmHg", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low"), "80", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low_unit"), "mmHg", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high"), "100", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high_unit"), "mmHg", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationdatetime"), "201211121057", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationresult_monolithic"), "23.8 mmol/L", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low"), "24", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low_unit"), "mmol/L", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high"), "29", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high_unit"), "mmol/L", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationdatetime"), "201211121057", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		// This monolithic value is "-0.2", with a minus sign and no unit or separating space.
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationresult_monolithic"), "-0.2", "healthexaminationresult_monolithic not match.");
		// The low bound must be present with empty text while the high bound is "2.4"; each is
		// compared on its own.
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low"), "", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low_unit"), "mmol/L", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high"), "2.4", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high_unit"), "mmol/L", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationdatetime"), "201211121057", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationresult_monolithic"), "94.9 %", "healthexaminationresult_monolithic not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low"), "95", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high"), "98", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		
		// The final entry checks only five keys. Its range keys are never read, so it passes
		// whether or not they are present.
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationdatetime"), "201211121057", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(6).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(6).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationresult_monolithic"), "24.9 mmol/L", "healthexaminationresult_monolithic not match.");
		// The reference text " mmol/L" starts with a space and holds no number; it is matched
		// exactly, leading space included.
		Assert.assertEquals((String)resultList.get(6).get("healthexaminationreference_monolithic"), " mmol/L", "healthexaminationreference_monolithic not match.");

	}
	/**
	 * Twelve-key header with a single entry in the monolithic layout, whose reference range is
	 * also checked as one string.
	 */
	public static void test_omnisearch_emr02904_rs(Map<String, Object> map){

		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "曾秀玲", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "秀傳醫療社團法人秀傳紀念醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "1835870", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010019", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "113_V101.0", "templateid not match.");
		// The code carries a leading space, " BLD". A record holding "BLD" without it fails here,
		// which is the reverse of test_omnisearch_emr02901_rs.
		Assert.assertEquals((String)map.get("specimenplayingentitycode"), " BLD", "specimenplayingentitycode not match.");
		Assert.assertEquals((String)map.get("specimenplayingentityname"), "Blood", "specimenplayingentityname not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitydate"), "201211121736", "specimenplayingentitydate not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));
		
		List<Map> resultList = new ArrayList(((List)map.get("examinationresults")));		
		// Exactly one entry is expected, so a second entry fails here before index 0 is read.
		Assert.assertEquals(resultList.size(), 1, "examinationresults size error.");

		
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationdatetime"), "201211121827", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_monolithic"), "0.139 ng/mL", "healthexaminationresult_monolithic not match.");
		// The reference text begins with the full-width "＜" character rather than the ASCII "<",
		// and the exact comparison keeps the two apart.
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreference_monolithic"), "＜0.30 ng/mL", "healthexaminationreference_monolithic not match.");

		
	}	
	/**
	 * Twelve-key header with six entries in the single-value layout, each using "%" as the unit
	 * for the value and both bounds.
	 */
	public static void test_omnisearch_emr02905_rs(Map<String, Object> map){

		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "曾秀玲", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "秀傳醫療社團法人秀傳紀念醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "1835800", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010019", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "113_V101.0", "templateid not match.");
		// Same leading-space code " BLD" as test_omnisearch_emr02904_rs.
		Assert.assertEquals((String)map.get("specimenplayingentitycode"), " BLD", "specimenplayingentitycode not match.");
		Assert.assertEquals((String)map.get("specimenplayingentityname"), "Blood", "specimenplayingentityname not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitydate"), "201211122019", "specimenplayingentitydate not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));
		
		List<Map> resultList = new ArrayList(((List)map.get("examinationresults")));		
		// Six entries are expected; the fixed indexes 0 to 5 below rely on this check passing
		// first.
		Assert.assertEquals(resultList.size(), 6, "examinationresults size error.");
		
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationdatetime"), "201211122040", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_single_value"), "25", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_single_value_unit"), "%", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low"), "19", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high"), "48", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationdatetime"), "201211122040", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(1).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationresult_single_value"), "63", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationresult_single_value_unit"), "%", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low"), "40", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high"), "74", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(1).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationdatetime"), "201211122040", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(2).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		// A zero value is still the string "0"; null or any other text would not match.
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationresult_single_value"), "0", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationresult_single_value_unit"), "%", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low"), "0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high"), "6", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(2).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationdatetime"), "201211122040", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(3).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationresult_single_value"), "12", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationresult_single_value_unit"), "%", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low"), "0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high"), "9", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(3).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationdatetime"), "201211122040", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(4).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationresult_single_value"), "0", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationresult_single_value_unit"), "%", "healthexaminationresult_single_value_unit not match.");
		// The bounds "0.0" and "4.0" keep a decimal part while the neighbouring entries use "0"
		// with "6", "9" or "1". Each entry's text must match its own literal.
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low"), "0.0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high"), "4.0", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(4).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
		
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationdatetime"), "201211122040", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(5).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationresult_single_value"), "0", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationresult_single_value_unit"), "%", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low"), "0", "healthexaminationreferencerange_low not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_low_unit"), "%", "healthexaminationreferencerange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high"), "1", "healthexaminationreferencerange_high not match.");
		Assert.assertEquals((String)resultList.get(5).get("healthexaminationreferencerange_high_unit"), "%", "healthexaminationreferencerange_high_unit not match.");
		
	}	
	/**
	 * Twelve-key header with one entry in the single-value layout, using "U/L" as the unit for the
	 * value and both bounds.
	 */
	public static void test_omnisearch_emr02906_rs(Map<String, Object> map){

		Assert.assertEquals(map.size(), 12);
		
		Assert.assertEquals((String)map.get("assigneddoctor"), "鄭秋月", "assigneddoctor not match.");
		Assert.assertEquals((String)map.get("clinical_organization_name"), "秀傳醫療社團法人秀傳紀念醫院", "clinical_organization_name not match.");
		Assert.assertEquals((String)map.get("patientchartno"), "0146792", "patientchartno not match.");
		Assert.assertEquals((String)map.get("hospitalid"), "0937010019", "hospitalid not match.");
		Assert.assertEquals((String)map.get("templateid"), "113_V101.0", "templateid not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitycode"), " BLD", "specimenplayingentitycode not match.");
		Assert.assertEquals((String)map.get("specimenplayingentityname"), "Blood", "specimenplayingentityname not match.");
		Assert.assertEquals((String)map.get("specimenplayingentitydate"), "201212042106", "specimenplayingentitydate not match.");
		Assert.assertNotNull((String)map.get("entryid"));
		Assert.assertNotNull((String)map.get("rawentryname"));
		Assert.assertNotNull((String)map.get("parent"));
		
		List<Map> resultList = new ArrayList(((List)map.get("examinationresults")));		
		// A single entry is expected, so index 0 below is the only one read.
		Assert.assertEquals(resultList.size(), 1, "examinationresults size error.");
		
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationdatetime"), "201212042143", "healthexaminationdatetime not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemcode"), "6690-2", "observationitemcode not match.");
		Assert.assertEquals((String)resultList.get(0).get("observationitemname"), "Leukocytes in Blood by Automated count", "observationitemname not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_single_value"), "224", "healthexaminationresult_single_value not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationresult_single_value_unit"), "U/L", "healthexaminationresult_single_value_unit not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low"), "104", "healthexaminationresultrange_low not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_low_unit"), "U/L", "healthexaminationresultrange_low_unit not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high"), "338", "healthexaminationresultrange_high not match.");
		Assert.assertEquals((String)resultList.get(0).get("healthexaminationreferencerange_high_unit"), "U/L", "healthexaminationresultrange_high_unit not match.");
				
	}	
	
	// Converts a JSON object into a map: arrays become lists of nested maps, other values are stored as strings.
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMapFromJson(JsonElement je){
		// getAsJsonObject throws IllegalStateException when the element is not a JSON object, so
		// the top-level input must be an object. The recursive call below only passes array
		// elements that are objects.
		JsonObject jo = je.getAsJsonObject();
		// The raw iterator walks the object's members. Because results go into a HashMap, the
		// source key order is not kept, which is why the checkers look up keys by name and only
		// lists preserve order.
		Iterator keyIter = jo.entrySet().iterator();
		// Each call makes a new map, so nested objects each get their own map and the recursion
		// shares nothing between levels.
		Map<String, Object> valueMap = new HashMap<String, Object>();
		
		// These locals are reused across loop iterations. list is reassigned to a fresh ArrayList
		// for every array member, so two array members never share one list.
		List<Map> list = null;
		Map.Entry entry = null;
		String key = null;
		JsonElement row = null;
		while(keyIter.hasNext()){
			entry = (Map.Entry)keyIter.next();
			key = (String)entry.getKey();
			// Looks the member up again by key, which returns the same element as the entry's
			// value.
			row = jo.get(key);
			// Only arrays get special handling; every other member, including a JSON null, takes
			// the else branch.
			if (row.isJsonArray()){
				list = new ArrayList<Map>();
				// Array order is kept in the list, and the checkers depend on it when they read
				// examinationresults by index.
				for(JsonElement resultsetJe: row.getAsJsonArray()){
					// Object elements recurse, so an array of objects such as examinationresults
					// becomes a list of maps. Other elements go in as strings or null through the
					// raw cast below, so one list may mix Maps, Strings and nulls. For example,
					// [{"a":1},"x",null] becomes a list holding a map {a="1"}, then "x", then
					// null.
					if (resultsetJe.isJsonObject())
						list.add(getMapFromJson(resultsetJe));
					else
						((List) list).add(resultsetJe.isJsonNull() ? null : resultsetJe.getAsString());
				}
				// An empty JSON array still yields an empty list rather than null, so a checker
				// that copies it gets size 0.
				valueMap.put(key, list);
			}else{
				// Gson gives the text form of a primitive, so 115 becomes "115" and true becomes
				// "true"; a JSON null is stored as null. A nested object has no single text value
				// and throws here.
				valueMap.put(key, row.isJsonNull() ? null : row.getAsString());
			}
		}
		// The returned map has exactly as many keys as the object has members, and for the records
		// checked above that count is what each first size assertion tests.
		return valueMap;
	}
	
	/**
	 * Command-line entry that loads one JSON file, builds its map with getMapFromJson, and prints
	 * the schemaid value, the length of the resultset array and the top-level key count. It needs
	 * at least one argument; with none, args[0] throws ArrayIndexOutOfBoundsException before any
	 * file is opened.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args)	throws IOException {
		// Declared null and assigned a few lines below, once the file name has been taken from
		// args.
		JsonReader reader = null;
		JsonElement result = null;
		
		// The JSON is read from the file named by the first argument. A missing file throws FileNotFoundException out
		// of main.
		reader = new JsonReader(new FileReader(args[0]));
		// Gson reads the whole document into a JsonElement tree in one call; the cast only
		// restates the requested type.
		result = (JsonElement) new Gson().fromJson(reader, JsonElement.class);		
		// The map is built before the printouts, so a top level that is not an object, or a nested
		// object outside an array, throws here and nothing is printed.
		Map<String, Object> map = getMapFromJson(result);
		// The JSON must have a top-level schemaid holding a primitive. JsonObject.get returns null
		// for a missing member, so a file without one ends in NullPointerException.
		System.out.println("schemaid = " + result.getAsJsonObject().get("schemaid").getAsString());
		// resultset must be a JSON array; its own element count is printed, not the number of
		// entries inside any element.
		System.out.println("resultset size = " + result.getAsJsonObject().get("resultset").getAsJsonArray().size());		
		// This is the number of top-level members, since nested values live inside lists; a file
		// whose only members are schemaid and resultset prints 2.
		System.out.println("map size = " + map.size());
		// Closing the JsonReader also closes the FileReader it wraps, and it runs only after all
		// three lines have been printed.
		reader.close();	
	}	
	
}
