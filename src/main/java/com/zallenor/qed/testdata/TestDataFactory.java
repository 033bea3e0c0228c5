package com.zallenor.qed.testdata;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.ProductInfo;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestEnv;

/**
 * The settings and test data of one environment: qed/env/&lt;env&gt;.properties (hosts, keys,
 * databases, paths) and qed/env/&lt;env&gt;-users.xml (test users and products).
 * <p>
 * The users file holds a pool of users (&lt;users&gt;&lt;user key=".." userid=".." .../&gt;) and, per
 * &lt;service name&gt; and &lt;case name&gt;, the users (&lt;user ref="key"/&gt; or inline) and
 * products (&lt;product .../&gt;) of a test case type. A case without entries of the asked kind
 * falls back to the service's case "*", then to service "*" case "*". Attributes of a user or
 * product element are bound to the bean's setters by name (case-insensitive); a child element is
 * bound to a nested bean of the setter's type. List properties take comma-separated values.
 */
public class TestDataFactory implements Serializable {
	private static final long serialVersionUID = 6386253312795047617L;

	private static final String ENV_PATH = "qed/env/";
	private static final String ANY = "*";

	private final TestEnv env;
	private final Properties settings = new Properties();
	/**
	 * Not serialized; after deserialization the file is parsed again on first use.
	 */
	private transient Document testdata;

	public TestDataFactory(TestEnv env) {
		this.env = env;
		String resource = ENV_PATH + env.name() + ".properties";
		InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException("settings not found on the class path: " + resource);
		}
		try {
			// Read as UTF-8; Properties.load of a plain stream would use ISO-8859-1.
			settings.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + resource, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	public TestEnv getEnv() {
		return env;
	}

	/**
	 * The setting of the given key as written in the properties file, or null.
	 */
	public String getSettingValue(String key) {
		return settings.getProperty(key);
	}

	public String getServicePortalHost() {
		return getSettingValue("host.serviceportal");
	}

	public String getServicePortal_SSL_Host() {
		return getSettingValue("host.serviceportal.ssl");
	}

	public String getServiceGateWayHost() {
		return getSettingValue("host.servicegateway");
	}

	public String getServiceGateWayPrivateHost() {
		return getSettingValue("host.servicegateway.private");
	}

	public String getMetadataHost() {
		return getSettingValue("host.metadata");
	}

	public String getManagerstudioHost() {
		return getSettingValue("host.managerstudio");
	}

	public String getManagerstudioSSLHost() {
		return getSettingValue("host.managerstudio.ssl");
	}

	public String getWEbRelayHost() {
		return getSettingValue("host.webrelay");
	}

	public String getSearchserver() {
		return getSettingValue("host.searchserver");
	}

	public String getSearchSSLPort() {
		return getSettingValue("search.ssl.port");
	}

	public String getOeoHost() {
		return getSettingValue("host.oeo");
	}

	public String getGsRssHost() {
		return getSettingValue("host.gsrss");
	}

	/**
	 * The host of the test case type's service (setting host.&lt;service in lower case&gt;).
	 */
	public String getHost(TestCaseType type) {
		if (type == null) {
			return null;
		}
		return getSettingValue("host." + type.service().toLowerCase());
	}

	public String getCredential() {
		return getSettingValue("credential");
	}

	/**
	 * The size in bytes of the files upload tests send (setting upload.filesize).
	 */
	public long getUploadFileSize() {
		// The setting is required: a missing one throws NullPointerException, a non-number
		// NumberFormatException.
		return Long.parseLong(getSettingValue("upload.filesize").trim());
	}

	/**
	 * Fresh beans of the users of the test case type.
	 */
	public ArrayList<TestUserInfo> loadtestUserInfos(TestCaseType type) {
		ArrayList<TestUserInfo> users = new ArrayList<TestUserInfo>();
		for (Element e : findEntries(type, "user")) {
			// Each call binds new beans, so callers may change them. Users may be pool references;
			// products are bound as written, and a ref on them is ignored.
			users.add(bind(resolve(e), TestUserInfo.class));
		}
		return users;
	}

	/**
	 * Fresh beans of the products of the test case type.
	 */
	public ArrayList<ProductInfo> loadProductInfos(TestCaseType type) {
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		for (Element e : findEntries(type, "product")) {
			products.add(bind(e, ProductInfo.class));
		}
		return products;
	}

	/**
	 * Another user on the same site as the given user, without tags.
	 */
	public TestUserInfo getTestUserInfobySite(String userid) {
		return getTestUserInfobySite(userid, true);
	}

	/**
	 * Another user without tags, on the same site as the given user (sameSite) or on another site.
	 */
	public TestUserInfo getTestUserInfobySite(String userid, boolean sameSite) {
		return getTestUserInfobySite(userid, sameSite, null);
	}

	/**
	 * Another user on the same site (sameSite) or on another site, carrying the tag (one of its
	 * groups), or without tags when tag is null. Null when there is none.
	 */
	public TestUserInfo getTestUserInfobySite(String userid, boolean sameSite, String tag) {
		ArrayList<TestUserInfo> users = getTestUserInfobySite(userid, sameSite, tag, null, 1);
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * Up to count other users as above; with a service gateway given, only users of that gateway
	 * or with none set. A user not in the pool has no known site, so then the site is not checked.
	 */
	public ArrayList<TestUserInfo> getTestUserInfobySite(String userid, boolean sameSite, String tag,
			String servicegateway, int count) {
		// User ids match ignoring case; sites compare exactly.
		List<Element> pool = getPool();
		String site = null;
		for (Element e : pool) {
			if (e.getAttribute("userid").equalsIgnoreCase(userid)) {
				// getAttribute gives "" for a missing attribute, so a user without siteid has site
				// "" and pairs with other users without one.
				site = e.getAttribute("siteid");
				break;
			}
		}
		ArrayList<TestUserInfo> users = new ArrayList<TestUserInfo>();
		for (Element e : pool) {
			// A count of 0 or less gives an empty list; results keep document order.
			if (users.size() >= count) {
				break;
			}
			if (e.getAttribute("userid").equalsIgnoreCase(userid)) {
				continue;
			}
			if (site != null && sameSite != e.getAttribute("siteid").equals(site)) {
				continue;
			}
			List<String> groups = split(e.getAttribute("groups"));
			// Without a tag only users with no groups qualify; with a tag, one of the
			// comma-separated groups must equal it exactly.
			if (tag == null ? !groups.isEmpty() : !groups.contains(tag)) {
				continue;
			}
			String sg = e.getAttribute("servicegateway");
			// A user with no servicegateway attribute suits any gateway.
			if (servicegateway != null && sg.length() > 0 && !sg.equalsIgnoreCase(servicegateway)) {
				continue;
			}
			users.add(bind(e, TestUserInfo.class));
		}
		return users;
	}

	/**
	 * Synchronized so that concurrent first calls parse the file once.
	 */
	private synchronized Document getTestdata() {
		if (testdata == null) {
			String resource = ENV_PATH + env.name() + "-users.xml";
			InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
			if (in == null) {
				throw new IllegalStateException("test users not found on the class path: " + resource);
			}
			try {
				testdata = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + resource, e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
		return testdata;
	}

	private List<Element> getPool() {
		List<Element> pool = new ArrayList<Element>();
		for (Element users : children(getTestdata().getDocumentElement(), "users")) {
			pool.addAll(children(users, "user"));
		}
		return pool;
	}

	/**
	 * The entries of the kind for the case, falling back to the service's case "*" and then to
	 * service "*" case "*".
	 */
	private List<Element> findEntries(TestCaseType type, String kind) {
		String service = type == null ? ANY : type.service();
		String name = type == null ? ANY : type.name();
		// The first key whose case has entries of the kind wins; a case that exists but lacks them
		// falls through. A null type looks only at "*", "*".
		String[][] keys = { { service, name }, { service, ANY }, { ANY, ANY } };
		for (String[] key : keys) {
			Element c = findCase(key[0], key[1]);
			if (c != null) {
				List<Element> entries = children(c, kind);
				if (!entries.isEmpty()) {
					return entries;
				}
			}
		}
		return new ArrayList<Element>();
	}

	private Element findCase(String service, String name) {
		for (Element s : children(getTestdata().getDocumentElement(), "service")) {
			// Names compare ignoring case; several service elements of one name are all searched,
			// in order.
			if (!s.getAttribute("name").equalsIgnoreCase(service)) {
				continue;
			}
			for (Element c : children(s, "case")) {
				if (c.getAttribute("name").equalsIgnoreCase(name)) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * The pool user a &lt;user ref=".."/&gt; names, or the element itself.
	 */
	private Element resolve(Element e) {
		String ref = e.getAttribute("ref");
		if (ref.length() == 0) {
			return e;
		}
		for (Element u : getPool()) {
			// Keys compare exactly, unlike user ids.
			if (u.getAttribute("key").equals(ref)) {
				return u;
			}
		}
		throw new IllegalStateException("no test user with key " + ref + " in the users file of " + env);
	}

	/**
	 * Direct children only; deeper elements of the same name are not collected.
	 */
	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static List<String> split(String value) {
		List<String> list = new ArrayList<String>();
		// Parts are trimmed and empty ones dropped: " a, ,b " gives [a, b], and "" gives [].
		for (String s : value.split(",")) {
			if (s.trim().length() > 0) {
				list.add(s.trim());
			}
		}
		return list;
	}

	private static <T> T bind(Element e, Class<T> type) {
		T bean;
		try {
			bean = type.newInstance();
		} catch (Exception ex) {
			throw new IllegalStateException("cannot create " + type.getName(), ex);
		}
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			String name = a.getNodeName();
			// key and ref only link entries and never reach the bean.
			if (!name.equals("key") && !name.equals("ref")) {
				set(bean, name, a.getNodeValue(), null);
			}
		}
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// A child element's trimmed text is its value, and the element itself is passed on for
			// a nested bean.
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				set(bean, n.getNodeName(), n.getTextContent().trim(), (Element) n);
			}
		}
		return bean;
	}

	private static void set(Object bean, String property, String value, Element element) {
		Method setter = null;
		for (Method m : bean.getClass().getMethods()) {
			// Takes the first public one-argument method whose name matches ignoring case; with
			// overloaded setters, which one is taken is not fixed.
			if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + property)) {
				setter = m;
				break;
			}
		}
		if (setter == null) {
			// An unknown property is reported and skipped, not fatal.
			System.err.println("test data: " + bean.getClass().getSimpleName() + " has no property " + property);
			return;
		}
		try {
			setter.invoke(bean, convert(setter.getParameterTypes()[0], value, element));
		} catch (Exception ex) {
			throw new IllegalStateException("cannot set " + property + " of " + bean.getClass().getSimpleName()
					+ " to " + value, ex);
		}
	}

	private static Object convert(Class<?> type, String value, Element element) {
		if (type == String.class) {
			return value;
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value.trim());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value.trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			// Only "1" or "true" in any case give true; anything else, the empty string too, gives
			// false.
			return Boolean.valueOf(value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(value.trim());
		}
		if (type == String[].class) {
			return split(value).toArray(new String[0]);
		}
		// Covers properties declared as ArrayList, List, Collection or Iterable; other collections
		// are rejected below.
		if (type.isAssignableFrom(ArrayList.class)) {
			return new ArrayList<String>(split(value));
		}
		if (Collection.class.isAssignableFrom(type)) {
			throw new IllegalArgumentException("unsupported collection type " + type.getName());
		}
		// A nested bean needs a child element, not an attribute, and a public no-arg constructor.
		if (element != null && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
			for (Constructor<?> c : type.getConstructors()) {
				if (c.getParameterTypes().length == 0) {
					return bind(element, type);
				}
			}
		}
		throw new IllegalArgumentException("unsupported property type " + type.getName() + " for " + value);
	}
}
