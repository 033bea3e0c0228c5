/*
 * Exercises the value rules of FieldSet, on sets taken from SystemEnviroment API definitions or
 * built by hand. keepOneValueat and setValueat store values, toString serializes them and
 * XmlToFieldSet reads XML back. validation checks nested sets, and bindToObject and bindFromObject
 * copy values to and from a bean. Each test changes a set, then checks the serialized XML, the
 * environment's value lists or the bean's properties.
 */
package com.zallenor.qed.core;

import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

import com.zallenor.qed.xml.XmlToFieldSet;

/**
 * The value rules of FieldSet, on the real definition filerelay.FolderCreate.
 */
public class FieldSetRulesTest {

	@Test
	public void nullDropsEmptySendsAndSetValueatAppends() {
		FieldSet req = SystemEnviroment.getApi("filerelay.FolderCreate").getRequest();
		req.keepOneValueat("userid", "u1");
		// Passing null after "u1" leaves userid with no values at all, so no element is written
		// and getStringsat returns an empty list.
		req.keepOneValueat("userid", null);
		// An empty string is kept as a value and serialized as the empty element <display/>,
		// unlike null, which drops the field.
		req.keepOneValueat("display", "");
		req.keepOneValueat("issharing", 1);
		// setValueat appends instead of replacing: after 10 and then 11 the field holds both,
		// written as two sibling elements in call order.
		req.setValueat("parent", "10");
		req.setValueat("parent", "11");
		String xml = req.toString(false);
		Assert.assertFalse(xml.contains("<userid"), xml);
		Assert.assertTrue(xml.contains("<display/>"), xml);
		Assert.assertTrue(xml.contains("<issharing>1</issharing>"), xml);
		Assert.assertTrue(xml.contains("<parent>10</parent><parent>11</parent>"), xml);
		Assert.assertEquals(req.getEnviroment().getStringsat("parent"), Arrays.asList("10", "11"));
		Assert.assertTrue(req.getEnviroment().getStringsat("userid").isEmpty());
	}

	@Test
	public void nestedSetsAreReachableAndSent() {
		FieldSet req = SystemEnviroment.getApi("filerelay.FolderCreate").getRequest();
		// getRefSet gives the nested set of attribute, which starts as a null element and is left
		// out of the serialized request while it stays one.
		FieldSet attribute = req.getField("attribute").getRefSet();
		Assert.assertTrue(attribute.isNullelement());
		Assert.assertFalse(req.toString(false).contains("<attribute"));
		// Setting one child value makes the attribute element appear, and the &, < and > in the
		// value come out as entities.
		attribute.keepOneValueat("x-restrictlocale", "en & <tw>");
		Assert.assertTrue(req.toString(false).contains("<attribute><x-restrictlocale>en &amp; &lt;tw&gt;</x-restrictlocale></attribute>"),
				req.toString(false));
	}

	@Test
	public void absentNestedReplyPartsNeverThrow() {
		// The reply holds only a status, so nested parts absent from the XML must still be
		// walkable without exceptions.
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		Assert.assertTrue(new XmlToFieldSet(api.getReponse(), "<requesttoken><status>0</status></requesttoken>".getBytes()).updateFieldSet());
		Assert.assertEquals(api.getReponse().getStatus(), 0);
		Field packageinfo = api.getReponse().getField("packageinfo");
		Assert.assertTrue(packageinfo.isNullelement());
		// Even two levels down, the featurelist set under packageinfo is reachable and reports
		// itself as a null element instead of being null.
		Assert.assertTrue(packageinfo.getRefSet().getField("featurelist").getRefSet().isNullelement());
		Assert.assertTrue(api.getReponse().getEnviroment().getFieldSets("packageinfo").isEmpty());
	}

	@Test
	public void xmlWrittenIsReadBack() {
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		FieldSet req = api.getRequest();
		req.keepOneValueat("userid", "u1");
		// Filling creationtime makes attribute non-null, so it must come back non-null after the
		// round trip.
		req.getField("attribute").getRefSet().keepOneValueat("creationtime", "123");
		Field property = new Field();
		property.setName("property");
		// The attribute value holds a double quote, which checks that attribute values are written
		// so that parsing restores them unchanged.
		property.setAttribute("name", "a\"b");
		req.addField(property);
		FieldSet copy = SystemEnviroment.getApi("filerelay.FolderCreate").getRequest();
		Assert.assertTrue(new XmlToFieldSet(copy, req.toString(true).getBytes()).updateFieldSet());
		Assert.assertEquals(copy.getStringat("userid"), "u1");
		Assert.assertEquals(copy.getField("attribute").getRefSet().getStringat("creationtime"), "123");
		Assert.assertFalse(copy.getField("attribute").isNullelement());
		Assert.assertEquals(copy.getAttributes().getFieldAttributesat("property").get(0).get(0).getValue(), "a\"b");
		// Both sets serialize identically, so the round trip lost nothing the XML carries.
		Assert.assertEquals(copy.toString(false), req.toString(false));
		// Unclosed markup fails to parse: updateFieldSet returns false and the target set's status
		// becomes -1.
		Assert.assertFalse(new XmlToFieldSet(copy, "<html><body>not closed".getBytes()).updateFieldSet());
		Assert.assertEquals(copy.getStatus(), -1);
	}

	@Test
	public void mandatoryNestedFieldFilledThroughItsTemplate() {
		FieldSet req = new FieldSet("r");
		Field nested = new Field("n");
		// With type MV the field carries a nested set, which getRefSet returns and which
		// validation of the outer set also checks.
		nested.setType("MV");
		req.addField(nested);
		req.keepOneValueat("status", "0");
		nested.getRefSet().keepOneValueat("x", "1");
		Assert.assertEquals(req.validation(), 0, req.getErromsg());
		Field number = new Field("count");
		// Declaring count with format int makes the later value abc fail inside the nested set, so
		// the outer validation turns nonzero.
		number.setFormat("int");
		nested.getRefSet().addField(number);
		nested.getRefSet().keepOneValueat("count", "abc");
		Assert.assertNotEquals(req.validation(), 0);
	}

	@Test
	public void bindingMatchesNamesAndConvertsToTheSetterType() {
		FieldSet fs = new FieldSet("r");
		// Names reach setters regardless of case, Status to setStatus, and a hyphen maps to an
		// underscore, x-restrictlocale to setX_restrictlocale.
		fs.keepOneValueat("Status", "7");
		fs.keepOneValueat("x-restrictlocale", "zh");
		// 12345678901 is beyond int range, so this checks conversion to the Long type of setSize.
		fs.keepOneValueat("size", "12345678901");
		// The value 1 is converted to true for the boolean setter.
		fs.keepOneValueat("enabled", "1");
		// A value that cannot be converted leaves the property as it was: count stays at the 3 set
		// before binding.
		fs.keepOneValueat("count", "not a number");
		Bean b = new Bean();
		b.setCount(3);
		fs.bindToObject(b);
		Assert.assertEquals(b.getStatus(), 7);
		Assert.assertEquals(b.getX_restrictlocale(), "zh");
		Assert.assertEquals(b.getSize(), Long.valueOf(12345678901L));
		Assert.assertTrue(b.isEnabled());
		Assert.assertEquals(b.getCount(), 3);

		FieldSet req = SystemEnviroment.getApi("filerelay.FolderCreate").getRequest();
		req.keepOneValueat("parent", "keep");
		Bean from = new Bean();
		from.setStatus(5);
		from.setUserid("u9");
		// Only fields declared in FolderCreate are filled: userid gets u9, parent (null on the
		// bean) keeps "keep", and status, set on the bean but undeclared, gets no value.
		req.bindFromObject(from);
		Assert.assertEquals(req.getStringat("userid"), "u9");
		Assert.assertEquals(req.getStringat("parent"), "keep");
		List<String> none = req.getEnviroment().getStringsat("status");
		Assert.assertTrue(none.isEmpty(), "undeclared names are not bound");
	}

	/**
	 * Bean whose property names mirror the field names above, with x_restrictlocale standing for
	 * the hyphenated field.
	 */
	public static class Bean {
		private int status;
		private String x_restrictlocale;
		private Long size;
		private boolean enabled;
		private int count;
		private String userid;
		private String parent;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getX_restrictlocale() {
			return x_restrictlocale;
		}

		public void setX_restrictlocale(String x_restrictlocale) {
			this.x_restrictlocale = x_restrictlocale;
		}

		public Long getSize() {
			return size;
		}

		public void setSize(Long size) {
			this.size = size;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getParent() {
			return parent;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}
	}
}
