/*
 * Stand-in for the web relay's raw endpoints: multipart direct upload, direct download (with Range), easy download,
 * zip download, resized photo, DICOM to JPG, full-text companion, media metadata, video snapshot, initsession.jsp,
 * and the byte store behind the binary upload (init/resume/finish). Uploaded bytes are kept in memory by file id,
 * so a later download returns them.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipOutputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.BodyContentHandler;

final class WebRelay {
	private static final class Stored {
		final String name;
		final byte[] data;

		Stored(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	private static final Map<String, Stored> FILES = new ConcurrentHashMap<String, Stored>();
	private static final Map<String, ByteArrayOutputStream> TX = new ConcurrentHashMap<String, ByteArrayOutputStream>();
	private static final Map<String, String> TX_NAMES = new ConcurrentHashMap<String, String>();
	/** The file a binary upload writes anew (fi of its init). */
	private static final Map<String, String> TX_FILEIDS = new ConcurrentHashMap<String, String>();
	/** Bytes received by the direct upload of each progress id (pr). */
	private static final Map<String, Long> PROGRESS = new ConcurrentHashMap<String, Long>();

	private WebRelay() {
	}

	static void clear() {
		FILES.clear();
		TX.clear();
		TX_NAMES.clear();
		TX_FILEIDS.clear();
		PROGRESS.clear();
	}

	// ---- binary upload byte store (the XML answers come from ApiResponder)

	static void initTransaction(String tx, String base64Name, String fileid) {
		TX.put(tx, new ByteArrayOutputStream());
		if (fileid != null && fileid.length() > 0)
			TX_FILEIDS.put(tx, fileid);
		String name = base64Name;
		try {
			if (base64Name != null)
				name = new String(Base64.getMimeDecoder().decode(base64Name), StandIn.UTF8);
		} catch (IllegalArgumentException e) {
			// not Base64: keep as sent
		}
		if (name != null)
			TX_NAMES.put(tx, name);
	}

	static void appendTransaction(String tx, byte[] data) {
		if (tx == null)
			return;
		ByteArrayOutputStream b = TX.get(tx);
		if (b == null)
			TX.put(tx, b = new ByteArrayOutputStream());
		synchronized (b) {
			b.write(data, 0, data.length);
		}
	}

	/** Bytes received so far by the binary upload tx, or by the direct upload of progress id tx. */
	static long uploadedBytes(String tx) {
		ByteArrayOutputStream b = tx == null ? null : TX.get(tx);
		if (b == null && tx != null && PROGRESS.containsKey(tx))
			return PROGRESS.get(tx);
		return b == null ? 0 : b.size();
	}

	/** Stores the transaction's bytes under the file id of its init (else a fresh one) and returns it. */
	static String finishTransaction(String tx) {
		String id = tx == null ? null : TX_FILEIDS.remove(tx);
		if (id == null)
			id = String.valueOf(StandIn.nextId());
		ByteArrayOutputStream b = tx == null ? null : TX.remove(tx);
		String name = tx == null ? null : TX_NAMES.remove(tx);
		FILES.put(id, new Stored(name == null ? id : name, b == null ? new byte[0] : b.toByteArray()));
		return id;
	}

	// ---- raw endpoints

	static boolean handle(StandIn.Call c) throws Exception {
		String p = c.path;
		if (p.endsWith("/webrelay/initsession.jsp")) {
			c.addHeader("Set-Cookie", "JSESSIONID=" + StandIn.nextToken() + "; Path=/");
			c.send(200, "text/html; charset=utf-8", null);
		} else if (p.contains("/webrelay/directupload/")) {
			directupload(c);
		} else if (p.contains("/webrelay/directdownload/")) {
			download(c, FILES.get(String.valueOf(c.param("fi"))), "1".equals(c.param("pv")));
		} else if (p.contains("/webrelay/easydownload/")) {
			download(c, FILES.get(String.valueOf(c.param("sfp"))), false);
		} else if (p.contains("/webrelay/zipfileshttpdownload/")) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			new ZipOutputStream(zip).close();
			String name = c.param("filename") == null ? "download.zip" : c.param("filename");
			c.addHeader("Content-Disposition", "attachment; filename=\"" + headerName(name) + "\"");
			c.send(200, "application/zip", zip.toByteArray());
		} else if (p.contains("/webrelay/getmediametadata/")) {
			mediametadata(c, name(c, "/webrelay/getmediametadata/"));
		} else if (p.contains("/webrelay/getresizedphoto/")) {
			companion(c, name(c, "/webrelay/getresizedphoto/"), "pfd", "image/jpeg");
		} else if (p.contains("/webrelay/dicom2jpg/")) {
			Map<String, String> n = name(c, "/webrelay/dicom2jpg/");
			companion(c, n, "fi", "1".equals(n.get("su")) ? "text/xml" : "image/jpeg");
		} else if (p.contains("/webrelay/getfulltextcompanion/")) {
			companion(c, name(c, "/webrelay/getfulltextcompanion/"), "fi", "text/plain");
		} else if (p.contains("/webrelay/getvideosnapshot/")) {
			companion(c, name(c, "/webrelay/getvideosnapshot/"), "fi", "image/jpeg");
		} else {
			return false;
		}
		return true;
	}

	/** Multipart body: the part with a file name is the file, the other parts and the query are fields. */
	private static void directupload(StandIn.Call c) throws Exception {
		String type = c.header("Content-Type");
		int bi = type == null ? -1 : type.indexOf("boundary=");
		byte[] data = c.body;
		String filename = null;
		if (bi >= 0) {
			String boundary = type.substring(bi + 9).replace("\"", "").trim();
			for (byte[] part : split(c.body, ("--" + boundary).getBytes(StandIn.UTF8))) {
				int he = indexOf(part, "\r\n\r\n".getBytes(StandIn.UTF8), 0);
				if (he < 0)
					continue;
				String head = new String(part, 0, he, StandIn.UTF8);
				byte[] content = Arrays.copyOfRange(part, he + 4, Math.max(he + 4, part.length - 2));
				String name = attr(head, "name");
				String fn = attr(head, "filename");
				if (fn != null) {
					filename = fn;
					data = content;
				} else if (name != null && c.param(name) == null) {
					List<String> l = new ArrayList<String>();
					l.add(new String(content, StandIn.UTF8));
					c.params.put(name, l);
				}
			}
		}
		// fi: the file written anew (same id); rn: the name to store, Base64 (URL-encoded in a form field)
		String fi = c.param("fi");
		String id = fi != null && fi.length() > 0 ? fi : String.valueOf(StandIn.nextId());
		String rn = c.param("rn");
		if (rn != null && rn.length() > 0) {
			try {
				filename = new String(Base64.getMimeDecoder().decode(rn.indexOf('%') >= 0 ? StandIn.urlDecode(rn) : rn), StandIn.UTF8);
			} catch (IllegalArgumentException e) {
				// not Base64: keep the part's file name
			}
		}
		FILES.put(id, new Stored(filename == null ? id : filename, data));
		String pr = c.param("pr");
		if (pr != null && pr.length() > 0)
			PROGRESS.put(pr, (long) data.length);
		// the result: a redirect to u carrying s (status), n (file id) and f (parent), else an XML reply
		String u = c.param("u");
		if (u != null && u.length() > 0) {
			String pa = c.param("pa") == null ? "" : java.net.URLEncoder.encode(c.param("pa"), "UTF-8");
			c.redirect(u + (u.indexOf('?') < 0 ? "?" : "&") + "s=0&n=" + id + "&f=" + pa);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><directupload><status>0</status><fileid>" + id
				+ "</fileid><rawfilename>" + esc(filename == null ? "" : filename) + "</rawfilename></directupload>";
		c.send(200, "text/xml; charset=utf-8", xml.getBytes(StandIn.UTF8));
	}

	private static void download(StandIn.Call c, Stored f, boolean inline) throws Exception {
		if (f == null) {
			c.text(404, "no such file");
			return;
		}
		c.addHeader("Content-Disposition", (inline ? "inline" : "attachment") + "; filename=\"" + headerName(f.name) + "\"");
		c.addHeader("Accept-Ranges", "bytes");
		String range = c.header("Range");
		long len = f.data.length;
		if (range == null || !range.startsWith("bytes=")) {
			c.send(200, "application/octet-stream", f.data);
			return;
		}
		List<long[]> ranges = new ArrayList<long[]>();
		for (String r : range.substring(6).split(",")) {
			r = r.trim();
			int dash = r.indexOf('-');
			if (dash < 0)
				continue;
			String a = r.substring(0, dash).trim(), b = r.substring(dash + 1).trim();
			long from, to;
			if (a.length() == 0) {
				from = Math.max(0, len - Long.parseLong(b));
				to = len - 1;
			} else {
				from = Long.parseLong(a);
				to = b.length() == 0 ? len - 1 : Math.min(Long.parseLong(b), len - 1);
			}
			if (from <= to && from < len)
				ranges.add(new long[] { from, to });
		}
		if (ranges.isEmpty()) {
			c.addHeader("Content-Range", "bytes */" + len);
			c.send(416, null, null);
		} else if (ranges.size() == 1) {
			long[] r = ranges.get(0);
			c.addHeader("Content-Range", "bytes " + r[0] + "-" + r[1] + "/" + len);
			c.send(206, "application/octet-stream", Arrays.copyOfRange(f.data, (int) r[0], (int) r[1] + 1));
		} else {
			String boundary = StandIn.nextToken();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (long[] r : ranges) {
				out.write(("\r\n--" + boundary + "\r\nContent-Type: application/octet-stream\r\nContent-Range: bytes " + r[0] + "-"
						+ r[1] + "/" + len + "\r\n\r\n").getBytes(StandIn.UTF8));
				out.write(f.data, (int) r[0], (int) (r[1] - r[0] + 1));
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandIn.UTF8));
			c.send(206, "multipart/byteranges; boundary=" + boundary, out.toByteArray());
		}
	}

	/** Resized photo, DICOM image, text companion, video snapshot: the stored bytes of the file named. */
	private static void companion(StandIn.Call c, Map<String, String> name, String idKey, String type) throws Exception {
		Stored f = FILES.get(String.valueOf(name.get(idKey)));
		if (f == null) {
			c.text(404, "no such file");
			return;
		}
		// a resized photo is named S<st>_<name>; pv=1 shows it inline
		String pv = name.get("pv");
		String shown = "pfd".equals(idKey) ? "S" + name.get("st") + "_" + f.name : f.name;
		c.addHeader("Content-Disposition", (pv != null && pv.endsWith("1") ? "inline" : "attachment") + "; filename=\""
				+ headerName(shown) + "\"");
		c.addHeader("ETag", "\"" + name.get(idKey) + "\"");
		c.addHeader("Last-Modified", "Thu, 01 Jan 2015 00:00:00 GMT");
		c.send(200, type, f.data);
	}

	private static void mediametadata(StandIn.Call c, Map<String, String> name) throws Exception {
		Stored f = FILES.get(String.valueOf(name.get("fi")));
		if (f == null) {
			c.text(404, "no such file");
			return;
		}
		Metadata md = new Metadata();
		md.set("resourceName", f.name);
		try {
			new AutoDetectParser().parse(new ByteArrayInputStream(f.data), new BodyContentHandler(-1), md, new ParseContext());
		} catch (Exception e) {
			// metadata gathered so far is still answered
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><mediametadata><status>0</status>");
		for (String k : md.names())
			if (!k.equals("resourceName"))
				sb.append("<metadata><key>").append(esc(k)).append("</key><value>").append(esc(md.get(k))).append("</value></metadata>");
		sb.append("</mediametadata>");
		c.send(200, "text/xml; charset=utf-8", sb.toString().getBytes(StandIn.UTF8));
	}

	/**
	 * The last path segment without extension: Base64 of "k=v,k=v", AES-encrypted unless ecd=1.
	 */
	private static Map<String, String> name(StandIn.Call c, String base) {
		Map<String, String> m = new HashMap<String, String>();
		String rest = c.path.substring(c.path.indexOf(base) + base.length());
		if (rest.endsWith("/"))
			rest = rest.substring(0, rest.length() - 1);
		// the token segment comes first; the name itself may hold '/' (Base64)
		String seg = rest.indexOf('/') < 0 ? rest : rest.substring(rest.indexOf('/') + 1);
		int dot = seg.lastIndexOf('.');
		if (dot > 0)
			seg = seg.substring(0, dot);
		byte[] raw;
		try {
			raw = Base64.getMimeDecoder().decode(seg);
		} catch (IllegalArgumentException e) {
			return m;
		}
		byte[] plain = "1".equals(c.param("ecd")) ? raw : StandIn.decrypt(Base64.getEncoder().encode(raw));
		if (plain == null)
			return m;
		for (String kv : new String(plain, StandIn.UTF8).split(",")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				m.put(kv.substring(0, eq), kv.substring(eq + 1));
		}
		return m;
	}

	/** A file name as a header carries it: UTF-8 URL-encoded, spaces as %20. */
	private static String headerName(String name) throws java.io.UnsupportedEncodingException {
		return java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0)
			i = head.indexOf(";" + name + "=\"");
		if (i < 0)
			return null;
		int s = i + name.length() + 3;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static List<byte[]> split(byte[] body, byte[] delim) {
		List<byte[]> parts = new ArrayList<byte[]>();
		int i = indexOf(body, delim, 0);
		while (i >= 0) {
			int start = i + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			parts.add(Arrays.copyOfRange(body, start, next));
			i = next;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
