/*
 * Stand-in for the service's own request routing: it reads the API definition files qed/apis/<prefix>.xml (listed
 * in qed/apis/index.txt on the class path) and maps a request path to the definition it answers.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class ApiDefs {

	/** One <api> of a definition file. */
	static final class Def {
		String prefix;
		String name;
		String uri;
		boolean encrypt;
		String requestRoot;
		String responseRoot;
		Element request;
		Element response;
		Map<String, Element> types;

		/** "prefix.name" in lower case, the key of the special answers. */
		String key() {
			return (prefix + "." + name).toLowerCase();
		}
	}

	private final List<Def> all = new ArrayList<Def>();

	int size() {
		return all.size();
	}

	static ApiDefs load() throws Exception {
		ApiDefs defs = new ApiDefs();
		ClassLoader cl = StandIn.class.getClassLoader();
		InputStream index = cl.getResourceAsStream("qed/apis/index.txt");
		if (index == null) {
			System.err.println("stand-in: qed/apis/index.txt not on the class path, no api definitions");
			return defs;
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(index, StandIn.UTF8));
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		String line;
		while ((line = r.readLine()) != null) {
			String prefix = line.trim();
			if (prefix.endsWith(".xml"))
				prefix = prefix.substring(0, prefix.length() - 4);
			if (prefix.length() == 0 || prefix.startsWith("#"))
				continue;
			InputStream in = cl.getResourceAsStream("qed/apis/" + prefix + ".xml");
			if (in == null) {
				System.err.println("stand-in: qed/apis/" + prefix + ".xml missing");
				continue;
			}
			try {
				defs.add(f.newDocumentBuilder().parse(in));
			} catch (Exception e) {
				System.err.println("stand-in: qed/apis/" + prefix + ".xml: " + e);
			} finally {
				in.close();
			}
		}
		r.close();
		return defs;
	}

	private void add(Document doc) {
		Element apis = doc.getDocumentElement();
		String prefix = apis.getAttribute("prefix");
		boolean encrypt = "true".equalsIgnoreCase(apis.getAttribute("encrypt"));
		Map<String, Element> types = new HashMap<String, Element>();
		for (Element t : children(apis, "type"))
			types.put(t.getAttribute("name"), t);
		for (Element a : children(apis, "api")) {
			Def d = new Def();
			d.prefix = prefix;
			d.name = a.getAttribute("name");
			d.uri = normalize(a.getAttribute("uri"));
			d.encrypt = a.hasAttribute("encrypt") ? "true".equalsIgnoreCase(a.getAttribute("encrypt")) : encrypt;
			d.request = first(a, "request");
			d.response = first(a, "response");
			d.requestRoot = d.request == null ? "" : d.request.getAttribute("root");
			d.responseRoot = d.response == null || d.response.getAttribute("root").length() == 0 ? d.name.toLowerCase()
					: d.response.getAttribute("root");
			d.types = types;
			all.add(d);
		}
	}

	/** Leading and trailing '/', so a uri matches at segment boundaries. */
	static String normalize(String p) {
		if (p == null || p.length() == 0)
			return "/";
		if (!p.startsWith("/"))
			p = "/" + p;
		if (!p.endsWith("/"))
			p = p + "/";
		return p;
	}

	/**
	 * The definitions whose uri occurs in the path (a context path before it and a token segment after it are
	 * allowed), longest uri first; ends-with matches rank above matches in the middle.
	 */
	List<Def> candidates(String path) {
		String p = normalize(path);
		List<Def> best = new ArrayList<Def>();
		int bestScore = 0;
		for (Def d : all) {
			if (d.uri.length() < 2 || p.indexOf(d.uri) < 0)
				continue;
			int score = d.uri.length() * 2 + (p.endsWith(d.uri) ? 1 : 0);
			if (score > bestScore) {
				best.clear();
				bestScore = score;
			}
			if (score == bestScore)
				best.add(d);
		}
		return best;
	}

	/** Among the candidates, the one whose request root is the body's root element (else the first). */
	static Def pick(List<Def> candidates, String root) {
		if (candidates.isEmpty())
			return null;
		if (root != null)
			for (Def d : candidates)
				if (root.equalsIgnoreCase(d.requestRoot))
					return d;
		return candidates.get(0);
	}

	static List<Element> children(Element e, String name) {
		List<Element> l = new ArrayList<Element>();
		if (e == null)
			return l;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || name.equals(((Element) n).getTagName())))
				l.add((Element) n);
		return l;
	}

	static Element first(Element e, String name) {
		List<Element> l = children(e, name);
		return l.isEmpty() ? null : l.get(0);
	}
}
