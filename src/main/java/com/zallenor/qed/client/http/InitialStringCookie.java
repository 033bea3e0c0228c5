package com.zallenor.qed.client.http;

/**
 * A cookie read from a raw header text such as "a=b; c=d".
 */
public class InitialStringCookie extends ACookie {
	private static final long serialVersionUID = 1L;

	public InitialStringCookie(String raw) {
		if (raw == null)
			return;
		for (String part : raw.split(";")) {
			String p = part.trim();
			if (p.length() == 0)
				continue;
			// A part without '=' gets an empty value; otherwise it splits at the first '=', so
			// "a=b=c" gives a and "b=c".
			int i = p.indexOf('=');
			if (i < 0)
				put(p, "");
			else
				put(p.substring(0, i).trim(), p.substring(i + 1).trim());
		}
	}
}
