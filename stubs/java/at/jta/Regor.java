// Stand-in for at.jta.Regor, the Windows registry access library (no registry package serves
// it). A plain in-memory registry with the members the code calls: keys are created when opened,
// values are stored as bytes.
package at.jta;

import java.nio.charset.Charset;

/**
 * In-memory registry access. Nothing is read from or written to a real registry.
 */
public class Regor {

	private static final Charset CHARSET = Charset.forName("UTF-8");

	public static final Key HKEY_CURRENT_USER = new Key("HKEY_CURRENT_USER");

	/** The key at path below parent (backslash separated); missing keys are created. */
	public Key openKey(Key parent, String path) {
		synchronized (HKEY_CURRENT_USER) {
			Key key = parent;
			for (String part : path.split("\\\\")) {
				if (part.length() == 0)
					continue;
				Key child = key.subkeys.get(part.toLowerCase());
				if (child == null) {
					child = new Key(key.path + "\\" + part);
					key.subkeys.put(part.toLowerCase(), child);
				}
				key = child;
			}
			return key;
		}
	}

	public void closeKey(Key key) {
		// nothing is held open
	}

	/** The bytes of the value, or null when the key has no such value. */
	public byte[] readValue(Key key, String valueName) {
		synchronized (HKEY_CURRENT_USER) {
			return key.values.get(valueName);
		}
	}

	/** A multi-string value (strings separated by NUL characters) as bytes. */
	public byte[] readMulti(Key key, String valueName) {
		return readValue(key, valueName);
	}

	/** An expandable string value as bytes. */
	public byte[] readExpand(Key key, String valueName) {
		return readValue(key, valueName);
	}

	/** Stores a string value. */
	public void setValue(Key key, String valueName, String value) {
		synchronized (HKEY_CURRENT_USER) {
			key.values.put(valueName, value.getBytes(CHARSET));
		}
	}

	/** Stores a DWORD value given as comma separated hex bytes (see convertStringToHexComma). */
	public void saveDword(Key key, String valueName, String hexComma) {
		String[] parts = hexComma.length() == 0 ? new String[0] : hexComma.split(",");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++)
			bytes[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
		synchronized (HKEY_CURRENT_USER) {
			key.values.put(valueName, bytes);
		}
	}

	/**
	 * The bytes of text as comma separated hex ("5" gives "35"); with multiString a NUL
	 * terminator ("00") is added.
	 */
	public static String convertStringToHexComma(String text, boolean multiString) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = text.getBytes(CHARSET);
		for (byte b : bytes) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(String.format("%02x", b & 0xFF));
		}
		if (multiString)
			sb.append(sb.length() > 0 ? ",00" : "00");
		return sb.toString();
	}

	/**
	 * Value bytes as text; with multiString the NUL separators become line breaks and trailing
	 * NULs are dropped. null stays null.
	 */
	public static String parseHexString(byte[] bytes, boolean multiString) {
		if (bytes == null)
			return null;
		String s = new String(bytes, CHARSET);
		if (!multiString)
			return s;
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == '\0')
			end--;
		return s.substring(0, end).replace('\0', '\n');
	}
}
