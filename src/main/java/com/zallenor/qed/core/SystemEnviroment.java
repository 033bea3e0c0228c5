/*
 * Loads the environment settings and the API definitions from the class path on first use and
 * keeps them in static maps that every caller shares. getSettings reads the properties file once
 * and caches it. getApi and findRefType call loadPrefix, which parses one prefix's XML file into
 * TYPES (named field sets) and APIS (ApiDefinition objects), at most once per prefix. A lookup
 * that must search every file first loads the prefixes listed in index.txt through loadIndex. The
 * maps are read and filled under the class lock, and callers only ever receive copies of the
 * stored sets.
 */
package com.zallenor.qed.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.util.KeyValueMap;

/**
 * The framework's settings and API definitions, read from the class path:
 * qed/env/&lt;env&gt;.properties (env = system property qed.env, default lab) and
 * qed/apis/&lt;prefix&gt;.xml (the prefixes listed in qed/apis/index.txt, or loaded on first use).
 * getApi gives a fresh deep copy of a definition on every call.
 */
public class SystemEnviroment {
	/**
	 * Cached after the first read and never reloaded, even if qed.env changes later; a missing
	 * file gives empty Properties, so every setting reads as null instead of failing.
	 */
	private static Properties settings;
	/**
	 * Keyed by "prefix.Name", where prefix is the root element's prefix attribute (else the file
	 * name).
	 */
	private static final Map<String, ApiDefinition> APIS = new HashMap<String, ApiDefinition>();
	/**
	 * Per prefix, type name to field set; insertion order makes findRefType's fallback search the
	 * files in load order, where the first match wins.
	 */
	private static final Map<String, Map<String, FieldSet>> TYPES = new LinkedHashMap<String, Map<String, FieldSet>>();
	/**
	 * Holds each prefix already tried; the prefix is added before its file is read, so a missing
	 * file or one that failed to parse is not read again.
	 */
	private static final Set<String> LOADED = new HashSet<String>();
	/**
	 * Set before reading, like LOADED, so the index is read at most once even when it is missing.
	 */
	private static boolean indexLoaded;

	public static String getEnvName() {
		return System.getProperty("qed.env", "lab");
	}

	/**
	 * The lock keeps two threads from each loading and assigning their own Properties.
	 */
	public static synchronized Properties getSettings() {
		if (settings == null) {
			Properties p = new Properties();
			String res = "qed/env/" + getEnvName() + ".properties";
			InputStream in = resource(res);
			if (in != null) {
				try {
					// Reads through a UTF-8 reader, because Properties.load on a raw stream would
					// decode as ISO-8859-1.
					p.load(new InputStreamReader(in, "UTF-8"));
				} catch (IOException e) {
					throw new IllegalStateException("cannot read " + res, e);
				} finally {
					close(in);
				}
			}
			settings = p;
		}
		return settings;
	}

	/** The setting, null when it is not set. */
	public static String getSetting(String key) {
		return getSettings().getProperty(key);
	}

	static String getRequiredSetting(String key) {
		String v = getSetting(key);
		if (v == null)
			throw new IllegalStateException("setting " + key + " is missing in qed/env/" + getEnvName() + ".properties");
		return v;
	}

	public static String getTestDaemonPath() {
		return getSetting("path.testdaemon");
	}

	public static String getTestdatarootPath() {
		return getSetting("path.testdataroot");
	}

	/** A fresh cookie with the default values (settings cookie.&lt;name&gt;). */
	public static EeeStorageCookie getEeeStorageCookie() {
		EeeStorageCookie c = new EeeStorageCookie();
		fill(c, "cookie.");
		return c;
	}

	/** A fresh X-Omni-Parameter with the default values (settings xomni.&lt;name&gt;). */
	public static XOmniParameter getXOmniParameter() {
		XOmniParameter x = new XOmniParameter();
		fill(x, "xomni.");
		return x;
	}

	/**
	 * Keys are sorted, so entries go in alphabetical order; a key equal to the bare prefix is
	 * skipped because it would give an empty name. Example: cookie.lang=en puts ("lang", "en").
	 */
	private static void fill(KeyValueMap map, String prefix) {
		Properties p = getSettings();
		List<String> keys = new ArrayList<String>(p.stringPropertyNames());
		Collections.sort(keys);
		for (String k : keys)
			if (k.startsWith(prefix) && k.length() > prefix.length())
				map.put(k.substring(prefix.length()), p.getProperty(k));
	}

	/** A fresh copy of the API "prefix.Name"; an unknown name throws IllegalArgumentException. */
	public static Api getApi(String name) {
		ApiDefinition def;
		synchronized (SystemEnviroment.class) {
			// Only a dot after the first character triggers loading: "folder.FolderCreate" loads
			// qed/apis/folder.xml, while "FolderCreate" or ".x" only sees APIs that earlier loads
			// registered.
			int dot = name == null ? -1 : name.indexOf('.');
			if (dot > 0)
				loadPrefix(name.substring(0, dot));
			def = APIS.get(name);
		}
		if (def == null)
			throw new IllegalArgumentException("unknown API " + name + " (no definition in qed/apis/)");
		// Builds the Api outside this lock; newApi takes the lock itself while copying.
		return def.newApi();
	}

	/** A fresh copy of a named type of any definition file; unknown names throw. */
	public static FieldSet getRefType(String name) {
		FieldSet fs = findRefType(null, name);
		if (fs == null)
			throw new IllegalArgumentException("unknown type " + name + " (no <type> in qed/apis/)");
		return fs;
	}

	/** A copy of the type, looked up in the file of the prefix first; null when unknown. */
	static synchronized FieldSet findRefType(String prefix, String name) {
		// Searches the caller's own file first, so a type name defined in several files resolves
		// to the caller's definition.
		if (prefix != null) {
			loadPrefix(prefix);
			Map<String, FieldSet> m = TYPES.get(prefix);
			if (m != null && m.get(name) != null)
				return m.get(name).copy();
		}
		// Falls back to every loaded file, including prefixes that were loaded on demand but are
		// not listed in the index.
		loadIndex();
		for (Map<String, FieldSet> m : TYPES.values())
			if (m.get(name) != null)
				return m.get(name).copy();
		return null;
	}

	private static void loadIndex() {
		if (indexLoaded)
			return;
		indexLoaded = true;
		InputStream in = resource("qed/apis/index.txt");
		if (in == null)
			return;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#"))
					loadPrefix(line);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read qed/apis/index.txt", e);
		} finally {
			close(in);
		}
	}

	/**
	 * Every caller holds the class lock, so the check on LOADED and the map updates cannot
	 * interleave.
	 */
	private static void loadPrefix(String prefix) {
		if (!LOADED.add(prefix))
			return;
		String res = "qed/apis/" + prefix + ".xml";
		InputStream in = resource(res);
		if (in == null)
			return;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			parseDefinitions(prefix, doc.getDocumentElement());
		} catch (Exception e) {
			throw new IllegalStateException("cannot read API definitions " + res + ": " + e, e);
		} finally {
			close(in);
		}
	}

	private static void parseDefinitions(String fileprefix, Element root) {
		// An empty or absent prefix attribute falls back to the file name.
		String prefix = attr(root, "prefix", fileprefix);
		// File-wide encrypt default; an api element's own encrypt attribute overrides it.
		boolean encrypt = "true".equalsIgnoreCase(root.getAttribute("encrypt"));
		Map<String, FieldSet> types = TYPES.get(prefix);
		if (types == null) {
			types = new LinkedHashMap<String, FieldSet>();
			TYPES.put(prefix, types);
		}
		for (Element t : children(root, "type")) {
			String n = t.getAttribute("name");
			// A later type with the same name replaces the earlier one.
			types.put(n, buildSet(prefix, n, t));
		}
		for (Element a : children(root, "api")) {
			String n = a.getAttribute("name");
			ApiDefinition d = new ApiDefinition();
			d.name = prefix + "." + n;
			// With no uri attribute the path comes from the name, e.g. FolderCreate gives
			// /folder/create/.
			d.uri = attr(a, "uri", uriOf(n));
			// Any method other than GET, including no method at all, makes the API a POST.
			d.post = !"GET".equalsIgnoreCase(a.getAttribute("method"));
			d.encrypt = a.hasAttribute("encrypt") ? "true".equalsIgnoreCase(a.getAttribute("encrypt")) : encrypt;
			d.builder = a.getAttribute("builder");
			Element req = child(a, "request");
			Element rsp = child(a, "response");
			// The root element name defaults to the lower-cased API name, e.g. FolderCreate gives
			// foldercreate.
			d.request = req == null ? new FieldSet(n.toLowerCase()) : buildSet(prefix, attr(req, "root", n.toLowerCase()), req);
			d.response = rsp == null ? new FieldSet(n.toLowerCase()) : buildSet(prefix, attr(rsp, "root", n.toLowerCase()), rsp);
			d.response.setValidatorClass(a.getAttribute("validator"));
			Element h = child(a, "header");
			d.header = h == null ? new FieldSet("header") : buildSet(prefix, "header", h);
			Element c = child(a, "cookie");
			if (c != null)
				for (Element f : children(c, "f"))
					d.cookie.put(f.getAttribute("n"), f.hasAttribute("v") ? f.getAttribute("v") : "");
			// A later API with the same full name replaces the earlier one.
			APIS.put(d.name, d);
		}
	}

	/** FolderCreate -> /folder/create/ */
	static String uriOf(String name) {
		// Trace for "getURL": g, e, t give "/get", then each capital adds a slash, giving
		// "/get/u/r/l/".
		StringBuilder sb = new StringBuilder("/");
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (Character.isUpperCase(ch) && i > 0 && sb.charAt(sb.length() - 1) != '/')
				sb.append('/');
			sb.append(Character.toLowerCase(ch));
		}
		return sb.append('/').toString();
	}

	/**
	 * Repeated f elements with the same name reuse one Field, so a later one can only add inline
	 * children or a value.
	 */
	private static FieldSet buildSet(String prefix, String name, Element el) {
		FieldSet fs = new FieldSet(name);
		for (Element f : children(el, "f")) {
			String n = f.getAttribute("n");
			Field field = fs.findField(n);
			if (field == null) {
				field = new Field(n);
				field.setType(attr(f, "t", "OV"));
				field.setFormat(attr(f, "fmt", null));
				field.setRefType(attr(f, "ref", null));
				// Records the defining file so findRefType looks in that file first.
				field.setRefPrefix(prefix);
				fs.getFields().add(field);
				field.setParentFieldSet(fs);
			}
			// Inline children of a field without a ref are built as a separate set, then moved
			// into the field's template.
			if (!children(f, "f").isEmpty() && field.getRefType() == null) {
				FieldSet inline = buildSet(prefix, n, f);
				FieldSet t = field.getTemplate();
				t.getFields().addAll(inline.getFields());
				// Reparenting is needed because these fields were created under the temporary
				// inline set.
				for (Field x : inline.getFields())
					x.setParentFieldSet(t);
				inline.getEnviroment().copyInto(t.getEnviroment());
			}
			if (f.hasAttribute("v"))
				fs.setValueat(n, f.getAttribute("v"));
		}
		return fs;
	}

	private static String attr(Element e, String n, String def) {
		// An empty attribute counts as absent, so uri="" still gives the derived path.
		return e.hasAttribute(n) && e.getAttribute(n).length() > 0 ? e.getAttribute(n) : def;
	}

	private static Element child(Element e, String n) {
		List<Element> l = children(e, n);
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Only direct children are returned; deeper f elements are reached through buildSet's
	 * recursion.
	 */
	private static List<Element> children(Element e, String n) {
		List<Element> l = new ArrayList<Element>();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE && ((Element) nl.item(i)).getTagName().equals(n))
				l.add((Element) nl.item(i));
		return l;
	}

	private static InputStream resource(String name) {
		// Tries the context class loader first, then this class's own loader, for setups where the
		// two differ.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl == null ? null : cl.getResourceAsStream(name);
		if (in == null)
			in = SystemEnviroment.class.getClassLoader().getResourceAsStream(name);
		return in;
	}

	/**
	 * Callers only pass non-null streams; close errors are ignored because the data has already
	 * been read.
	 */
	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	/** One parsed API definition; newApi makes the deep copy handed out. */
	static class ApiDefinition {
		String name;
		String uri;
		boolean post;
		boolean encrypt;
		String builder;
		FieldSet request;
		FieldSet response;
		FieldSet header;
		LinkedHashMap<String, String> cookie = new LinkedHashMap<String, String>();

		Api newApi() {
			Api api;
			synchronized (SystemEnviroment.class) {
				// Copies are taken under the same lock that is held while definitions are loaded.
				api = new Api(name, uri, request.copy(), response.copy(), header.copy());
			}
			api.setPost(post);
			api.setEncrypt(encrypt);
			// Starts from the settings' cookie defaults, then the API's own cookie entries
			// overwrite any with the same name.
			EeeStorageCookie c = getEeeStorageCookie();
			for (Map.Entry<String, String> e : cookie.entrySet())
				c.put(e.getKey(), e.getValue());
			api.setCookie(c);
			if (builder != null && builder.length() > 0) {
				try {
					// Each Api gets a new builder instance through the class's public no-arg
					// constructor; any failure, including a class that is not an
					// IParameterBuilder, is wrapped.
					api.addParameterBuilder((IParameterBuilder) Class.forName(builder).newInstance());
				} catch (Exception e) {
					throw new IllegalStateException("parameter builder " + builder + " of " + name + " not usable", e);
				}
			}
			return api;
		}
	}
}
