/*
 * Stand-in for every XML API of the service (portal, gateway, relays, search, metadata, gsrss, oeo, license, manager
 * studio, broker, device manager/cloud, solr commander, omniutils): it answers a request with status 0 and the
 * response fields of the matching definition, echoing request values of the same name, handing out its own address
 * for host fields and fresh values for ids and tokens. Encrypted requests get encrypted replies. A few definitions
 * get a small special answer (SSO pages and redirects, the unlicensed licence server, binary upload).
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class ApiResponder {
	private static final Pattern HOST = Pattern.compile("(servicegateway|[a-z]*relay|[a-z]*server|[a-z]*gateway|[a-z]*host)(ssl)?");
	private static final Pattern TOKEN = Pattern.compile(".*(token|ticket|scrip|key|guid|session|sharecode|checksum).*");
	private static final int MAX_DEPTH = 4;
	/** The user of each ticket handed out by the SSO redirects (read by /access/verifyticket/). */
	private static final Map<String, String> TICKETS = new java.util.concurrent.ConcurrentHashMap<String, String>();

	private ApiResponder() {
	}

	static boolean handle(StandIn.Call c) throws Exception {
		List<ApiDefs.Def> candidates = StandIn.defs.candidates(c.path);
		if (candidates.isEmpty())
			return false;
		boolean raw = candidates.get(0).key().equals("webrelaystorage.resumebinaryupload");
		boolean encrypted = false;
		Element xml = null;
		if (!raw && c.body.length > 0) {
			byte[] b = c.body;
			if (!looksXml(b)) {
				b = StandIn.decrypt(b);
				encrypted = b != null && looksXml(b);
			}
			if (b != null && looksXml(b))
				xml = parse(b);
		}
		ApiDefs.Def d = ApiDefs.pick(candidates, xml == null ? null : xml.getTagName());
		Map<String, String> req = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> e : c.params.entrySet())
			if (!e.getValue().isEmpty())
				req.put(e.getKey(), e.getValue().get(0));
		if (xml != null)
			collect(xml, req);
		String cookie = c.header("Cookie");
		if (cookie != null)
			for (String kv : cookie.split(";")) {
				int eq = kv.indexOf('=');
				if (eq > 0 && !req.containsKey(kv.substring(0, eq).trim()))
					req.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
			}

		Map<String, String> set = new HashMap<String, String>();
		Set<String> omit = new HashSet<String>();
		String key = d.key();
		if (key.startsWith("serviceportal.access") && sso(c, key, req))
			return true;
		if (key.equals("serviceportal.accessvalidateticket") && ticketUser(req.get("ticket")) != null)
			set.put("userid", ticketUser(req.get("ticket"))); // the user the ticket was handed out to
		if (key.startsWith("license.")) {
			if (key.equals("license.downloadlicense")) {
				c.text(404, "no licence");
				return true;
			}
			if (!key.equals("license.getmachinetraits")) {
				// an unlicensed server: nothing is granted or activated, no licence data
				reply(c, unlicensed(d, key), encrypted);
				return true;
			}
		}
		if (key.equals("webrelaystorage.getuploadprogress")) {
			String pgid = req.containsKey("pgid") ? req.get("pgid") : "";
			long n = WebRelay.uploadedBytes(req.get("pr"));
			c.send(200, "text/javascript; charset=utf-8", ("progress('" + pgid + "',0," + n + "," + n + ");").getBytes(StandIn.UTF8));
			return true;
		}
		if (key.equals("webrelaystorage.initbinaryupload")) {
			String tx = String.valueOf(StandIn.nextId());
			WebRelay.initTransaction(tx, req.get("na"), req.get("fi"));
			set.put("transid", tx);
			set.put("latestchecksum", "");
			omit.add("fileid");
		} else if (key.equals("webrelaystorage.resumebinaryupload")) {
			WebRelay.appendTransaction(req.get("tx"), c.body);
		} else if (key.equals("webrelaystorage.finishbinaryupload")) {
			set.put("fileid", WebRelay.finishTransaction(req.get("tx")));
		} else if ((key.equals("filerelay.filetrunk") || key.equals("filerelay.filefasttrunk"))
				&& !"1".equals(req.get("isfinal")) && !"true".equalsIgnoreCase(req.get("isfinal"))) {
			omit.add("fileid"); // only the final chunk of a file upload hands out the file id
		} else if (key.equals("filerelay.getentryinfo") && "1".equals(req.get("isfolder"))) {
			omit.addAll(java.util.Arrays.asList("mimetype", "isinfected", "filesize")); // a folder has no file fields
		} else if (key.startsWith("filerelay.fileallocate")) {
			set.put("trunksize", "65536"); // the chunk size the uploader fills before each /file/trunk/
		} else if (key.equals("filerelay.bufferdownload") || key.equals("filerelay.fastdownload")) {
			// one chunk of blen zero bytes (at most 64 KiB) with its CRC32; the file ends with it
			int blen = 0;
			long boff = 0;
			try {
				blen = Math.max(0, Math.min(65536, Integer.parseInt(req.get("blen").trim())));
				boff = Long.parseLong(req.get("boff").trim());
			} catch (RuntimeException e) {
				// no or unreadable blen/boff: an empty chunk at 0
			}
			byte[] data = new byte[blen];
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			crc.update(data, 0, blen);
			set.put("blen", String.valueOf(blen));
			set.put("data", java.util.Base64.getEncoder().encodeToString(data));
			set.put("crc", String.valueOf((int) crc.getValue()));
			set.put("size", String.valueOf(boff + blen));
		}
		if (key.equals("metadataserver.filerelaynewfile")) {
			reply(c, relayNewfile(build(d, req, set, omit)), encrypted);
			return true;
		}
		reply(c, build(d, req, set, omit), encrypted);
		return true;
	}

	/**
	 * A new file's two copies (ip = the relay's share root, location = the path below it), on shares F$ and H$ of a
	 * relay that lives in the temp directory of this machine.
	 */
	private static Document relayNewfile(Document doc) {
		Element root = doc.getDocumentElement();
		for (String n : new String[] { "ip", "location" })
			while (root.getElementsByTagName(n).getLength() > 0)
				root.removeChild(root.getElementsByTagName(n).item(0));
		java.io.File relay = new java.io.File(System.getProperty("java.io.tmpdir"), "qed-standin-relay");
		String[] shares = { "F$", "H$" };
		for (String share : shares)
			text(doc, root, "ip", new java.io.File(relay, share).getPath());
		for (String share : shares)
			text(doc, root, "location", "RELAY001/" + StandIn.nextId());
		return doc;
	}

	static void reply(StandIn.Call c, Document doc, boolean encrypt) throws Exception {
		byte[] out = serialize(doc);
		if (encrypt)
			c.send(200, "text/plain; charset=utf-8", StandIn.encrypt(out));
		else
			c.send(200, "text/xml; charset=utf-8", out);
	}

	// ---- the generic answer

	static Document build(ApiDefs.Def d, Map<String, String> req, Map<String, String> set, Set<String> omit) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(d.responseRoot);
		doc.appendChild(root);
		boolean rss = d.responseRoot.equalsIgnoreCase("rss");
		if (rss)
			root.setAttribute("version", "2.0");
		else
			text(doc, root, "status", "0");
		fill(doc, root, d.response, d, req, set, omit, 0);
		return doc;
	}

	private static void fill(Document doc, Element target, Element fields, ApiDefs.Def d, Map<String, String> req,
			Map<String, String> set, Set<String> omit, int depth) {
		for (Element f : ApiDefs.children(fields, "f")) {
			String n = f.getAttribute("n");
			if (n.length() == 0 || omit.contains(n) || (depth == 0 && n.equalsIgnoreCase("status")))
				continue;
			String ref = f.getAttribute("ref");
			if (ref.length() > 0) {
				Element type = d.types.get(ref);
				if (type != null && depth < MAX_DEPTH) {
					Element e = doc.createElement(n);
					target.appendChild(e);
					fill(doc, e, type, d, req, set, omit, depth + 1);
				}
				continue;
			}
			text(doc, target, n, set.containsKey(n) ? set.get(n) : value(f, req));
		}
	}

	/** The value of one response field (see the file comment). */
	private static String value(Element f, Map<String, String> req) {
		String n = f.getAttribute("n");
		String lower = n.toLowerCase();
		String fmt = f.getAttribute("fmt").toLowerCase();
		if (lower.equals("status"))
			return "0";
		String echo = req.get(n);
		if (echo == null)
			for (Map.Entry<String, String> e : req.entrySet())
				if (e.getKey().equalsIgnoreCase(n))
					echo = e.getValue();
		if (echo != null && echo.length() > 0)
			return echo;
		if (HOST.matcher(lower).matches())
			return StandIn.address(lower.endsWith("ssl"));
		if (lower.equals("chameleondb")) // the chameleon DB client always calls its host over https
			return StandIn.address(true);
		if (lower.endsWith("id") || (TOKEN.matcher(lower).matches() && (fmt.equals("int") || fmt.equals("long"))))
			return String.valueOf(StandIn.nextId());
		if (lower.equals("token")) // callers hold a token to 10-20 characters
			return StandIn.nextToken().substring(0, 16);
		if (TOKEN.matcher(lower).matches())
			return StandIn.nextToken();
		if (f.hasAttribute("v"))
			return f.getAttribute("v");
		if (fmt.equals("int") || fmt.equals("long") || fmt.equals("boolean"))
			return "0";
		if (fmt.equals("date"))
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (f.getAttribute("t").startsWith("M"))
			return n + StandIn.nextId();
		return "";
	}

	private static Document unlicensed(ApiDefs.Def d, String key) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(d.responseRoot);
		doc.appendChild(root);
		text(doc, root, "status", "997");
		if (key.equals("license.licensegetinfo"))
			text(doc, root, "isonlineactivation", "0");
		return doc;
	}

	// ---- SSO (portal /access pages): login form, ticket redirects and cookies

	private static boolean sso(StandIn.Call c, String key, Map<String, String> req) throws Exception {
		String l = req.get("l");
		if (key.equals("serviceportal.accesslogin") && req.get("userid") == null) {
			String self = (c.secure ? "https://" : "http://") + StandIn.address(c.secure) + c.path;
			StringBuilder sb = new StringBuilder("<html><head><title>Login</title></head><body>\n<form method=\"post\" action=\"")
					.append(esc(self)).append("\">\n");
			input(sb, "hidden", "si", req.get("si"));
			input(sb, "hidden", "l", l == null ? self : l);
			for (Map.Entry<String, String> e : req.entrySet())
				if (!e.getKey().equals("si") && !e.getKey().equals("l") && !e.getKey().equals("u"))
					input(sb, "hidden", e.getKey(), e.getValue());
			input(sb, "text", "userid", req.get("u"));
			input(sb, "password", "password", "");
			sb.append("<input type=\"submit\" name=\"login\" value=\"Login\"/>\n</form>\n</body></html>\n");
			c.send(200, "text/html; charset=utf-8", sb.toString().getBytes(StandIn.UTF8));
			return true;
		}
		if (l == null)
			return false;
		if (key.equals("serviceportal.accesslogout")) {
			c.addHeader("Set-Cookie", "x_ECM_AccessTicket=; Path=/access");
			c.redirect(l);
			return true;
		}
		if (key.equals("serviceportal.accesslogin") || key.equals("serviceportal.accessrequestticket")
				|| key.equals("serviceportal.accessappvalidateticket")) {
			String ticket = StandIn.nextToken();
			if (req.get("userid") != null)
				TICKETS.put(ticket, req.get("userid"));
			c.addHeader("Set-Cookie", "x_ECM_AccessTicket=" + StandIn.nextToken() + "; Path=/access");
			if (req.get("userid") != null)
				c.addHeader("Set-Cookie", "udfal=" + java.util.Base64.getEncoder().encodeToString(req.get("userid").getBytes(StandIn.UTF8))
						+ "; Path=/access");
			c.redirect(l + (l.indexOf('?') < 0 ? "?" : "&") + "t=" + ticket);
			return true;
		}
		return false;
	}

	static String ticketUser(String ticket) {
		return ticket == null ? null : TICKETS.get(ticket);
	}

	private static void input(StringBuilder sb, String type, String name, String value) {
		sb.append("<input type=\"").append(type).append("\" name=\"").append(esc(name)).append("\" value=\"")
				.append(esc(value == null ? "" : value)).append("\"/>\n");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- XML helpers

	static boolean looksXml(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			int ch = b[i] & 0xff;
			if (ch == 0xEF || ch == 0xBB || ch == 0xBF || Character.isWhitespace(ch))
				continue;
			return ch == '<';
		}
		return false;
	}

	/** The root element, or null when the body is not well-formed XML. */
	static Element parse(byte[] b) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(b)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/** Leaf element texts by name (first occurrence wins), anywhere in the request. */
	private static void collect(Element e, Map<String, String> into) {
		boolean leaf = true;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				leaf = false;
				collect((Element) n, into);
			}
		}
		if (leaf && !into.containsKey(e.getTagName()))
			into.put(e.getTagName(), e.getTextContent());
	}

	static void text(Document doc, Element parent, String name, String value) {
		Element e = doc.createElement(name);
		e.setTextContent(value);
		parent.appendChild(e);
	}

	static byte[] serialize(Document doc) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(w));
		return w.toString().getBytes(StandIn.UTF8);
	}
}
