package com.zallenor.qed.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Page;
import com.zallenor.qed.bean.Selffolder;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.utils.codec.Base64;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Names and id lists for the file relay tests, and the folder browse reply as beans.
 *
 * Test names are unique within a run: a prefix, the time of the call and a running number, e.g.
 * {@code QED_20240101120000123_7}.
 */
public class FileRelayUtil {

	/**
	 * All generated test names start with this prefix.
	 */
	static final String PREFIX = "QED_";
	static final String BACKUP_PREFIX = "QEDBackup_";
	static final String DEFAULT_EXT = "txt";
	/** Folder id of the system root, as the browse replies report it (systemrootid). */
	static final String SYSTEM_ROOT_ID = "-5";

	/**
	 * One shared source for all random text and shuffles.
	 */
	private static final Random RANDOM = new SecureRandom();
	/**
	 * Keeps names apart when two calls fall in the same millisecond, also across threads. It
	 * restarts at 1 in each JVM.
	 */
	private static final AtomicLong COUNTER = new AtomicLong();
	private static final String ENGLISH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String PORTUGUESE_LOWER = "abcdefghijlmnopqrstuvxz\u00e1\u00e2\u00e3\u00e0\u00e7\u00e9\u00ea\u00ed\u00f3\u00f4\u00f5\u00fa";
	private static String computername;

	/** A name unique within the run: time of the call plus a running number. */
	private static String unique() {
		// A new formatter on every call because SimpleDateFormat is not thread-safe. 12:00:00.123
		// on 2024-01-01 as the 7th call gives "20240101120000123_7".
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + COUNTER.incrementAndGet();
	}

	private static String join(String[] parts) {
		StringBuilder sb = new StringBuilder();
		// A null array or null parts add nothing: {"a", null, "b"} gives "ab".
		if (parts != null) {
			for (String p : parts) {
				if (p != null)
					sb.append(p);
			}
		}
		return sb.toString();
	}

	/** Cuts (keeping the unique end) or pads (with random letters) name to exactly length characters. */
	private static String fit(String name, int length) {
		// Cutting keeps the tail, where the time and counter are: "QED_20240101120000123_7" cut to
		// 10 gives "20000123_7". Very short lengths keep only a few digits of that tail. Length 0
		// gives "", and a negative length throws.
		if (name.length() >= length)
			return name.substring(name.length() - length);
		// The padding count is always positive here, so createRandomEnglish never picks a random
		// length.
		return name + createRandomEnglish(length - name.length());
	}

	// ---------------- folder names ----------------

	public static String createTestFolderName() {
		return PREFIX + unique();
	}

	public static String createTestFolderName(String key) {
		return PREFIX + key + "_" + unique();
	}

	public static String createTestFolderName(String key, String suffix) {
		return PREFIX + key + "_" + unique() + suffix;
	}

	public static String createTestFolderName(String[] parts) {
		return PREFIX + join(parts) + "_" + unique();
	}

	/** A unique folder name of exactly length characters. */
	public static String createTestFolderName(int length) {
		return fit(createTestFolderName(), length);
	}

	/**
	 * A unique folder name whose UTF-8 Base64 form holds '+' or '/', the characters that need
	 * care when the name travels Base64-encoded in a URL.
	 */
	public static String createTestFolderName_base64_url() {
		// Each try adds new random characters until the encoding holds '+' or '/'. There is no
		// limit on the number of tries.
		while (true) {
			String name = createTestFolderName() + createRandomChinese(4);
			String b64 = Base64.encodeToBase64String(name);
			if (b64.indexOf('+') >= 0 || b64.indexOf('/') >= 0)
				return name;
		}
	}

	public static String createTestBackupFolderName() {
		return BACKUP_PREFIX + unique();
	}

	// ---------------- file names ----------------

	public static String createTestFileName() {
		return PREFIX + unique() + "." + DEFAULT_EXT;
	}

	/** A unique name with the extension ext. */
	public static String createTestFileName(String ext) {
		return PREFIX + unique() + "." + ext;
	}

	/** A unique name holding key, with the extension ext. */
	public static String createTestFileName(String ext, String key) {
		return PREFIX + key + "_" + unique() + "." + ext;
	}

	/** A unique name holding key and ending with suffix before the extension ext. */
	public static String createTestFileName(String ext, String key, String suffix) {
		return PREFIX + key + "_" + unique() + suffix + "." + ext;
	}

	/** A unique name holding the parts, with the extension ext. */
	public static String createTestFileName(String ext, String[] parts) {
		return PREFIX + join(parts) + "_" + unique() + "." + ext;
	}

	/** A unique name holding the test case name. */
	public static String createTestFileName(TestCaseType type) {
		return createTestFileName(DEFAULT_EXT, type == null ? "" : type.name());
	}

	/** A unique file name of exactly length characters (extension included). */
	public static String createTestFileName(int length) {
		String ext = "." + DEFAULT_EXT;
		// At 4 or fewer characters (the length of ".txt") there is no room for the extension, so
		// the name is only cut. Length 30 gives 26 characters plus ".txt".
		if (length <= ext.length())
			return fit(PREFIX + unique(), length);
		return fit(PREFIX + unique(), length - ext.length()) + ext;
	}

	/**
	 * The name the service gives the index-th copy of name.ext when it renames automatically:
	 * {@code name.ext} for a negative index, else {@code name(index).ext}. A null name is a new
	 * unique one.
	 */
	public static String createTestFileName(String name, String ext, int index) {
		String base = name == null ? PREFIX + unique() : name;
		// ("a", "txt", 2) gives "a(2).txt"; index 0 gives "a(0).txt", and only a negative index
		// omits the number.
		return index < 0 ? base + "." + ext : base + "(" + index + ")." + ext;
	}

	public static String createTestBackupFileName() {
		return BACKUP_PREFIX + unique() + "." + DEFAULT_EXT;
	}

	/** length random letters and digits. */
	public static String createTestName(int length) {
		return StringUtil.createRandomString(length);
	}

	// ---------------- random text ----------------

	private static int lengthOrRandom(int length) {
		// A zero or negative length picks a random length from 1 to 10.
		return length > 0 ? length : 1 + RANDOM.nextInt(10);
	}

	/** length random CJK characters (1 to 10 when length is not positive). */
	public static String createRandomChinese(int length) {
		int n = lengthOrRandom(length);
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++)
			sb.append((char) (0x4E00 + RANDOM.nextInt(0x9FA5 - 0x4E00 + 1)));
		return sb.toString();
	}

	/** Exactly length characters: a unique test name (letters and digits) filled up with CJK characters. */
	public static String createRandomChinese_withtotoallen(int length) {
		// Uses the same counter as unique(). With head "QED12", length 8 adds three CJK characters
		// and length 3 gives "D12". Length 0 gives "".
		String head = "QED" + COUNTER.incrementAndGet();
		if (head.length() >= length)
			return head.substring(head.length() - length);
		return head + createRandomChinese(length - head.length());
	}

	/** length random ASCII letters (1 to 10 when length is not positive). */
	public static String createRandomEnglish(int length) {
		return randomOf(ENGLISH, lengthOrRandom(length));
	}

	/** length random lower-case Portuguese letters, accented ones included. */
	public static String createRandomPortugu_lower(int length) {
		return randomOf(PORTUGUESE_LOWER, lengthOrRandom(length));
	}

	private static String randomOf(String alphabet, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		return sb.toString();
	}

	/** The computer name of the backup tests: one per run. */
	public static synchronized String getComputername() {
		// The first call fixes the name for the rest of the JVM.
		if (computername == null)
			computername = "QEDPC_" + unique();
		return computername;
	}

	// ---------------- id lists ----------------

	/** The items joined by commas (the id list form of the requests). */
	public static String createString(List<CharSequence> items) {
		return StringUtil.buildListSCharSequence(items, ",");
	}

	/** The ids of the entries joined by commas. */
	public static String createEntityString(List<? extends FileBase> entries) {
		// An empty list gives "". A null id is written as "null".
		StringBuilder sb = new StringBuilder();
		for (FileBase e : entries) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(e.getId());
		}
		return sb.toString();
	}

	/** The ids of the entries in random order joined by commas. */
	public static String createEntityStringwithrandom(List<? extends FileBase> entries) {
		List<FileBase> copy = new ArrayList<FileBase>(entries);
		// The copy is shuffled, so the caller's list keeps its order.
		Collections.shuffle(copy, RANDOM);
		return createEntityString(copy);
	}

	// ---------------- system folders ----------------

	/** Folder id of the system root of a package display. */
	public static String getSystemRoot(String packageDisplay) {
		// The argument is ignored; every display has the same root.
		return SYSTEM_ROOT_ID;
	}

	/**
	 * Folder id of the system home of a package display: the UTF-8 Base64 of the display name, the
	 * form the default folder names take; the system root when there is no display.
	 */
	public static String getSystemHome(String packageDisplay) {
		if (StringUtil.isNullString(packageDisplay))
			return SYSTEM_ROOT_ID;
		return Base64.encodeToBase64String(packageDisplay);
	}

	// ---------------- browse replies ----------------

	/**
	 * The folder browse reply as a bean: the top-level values, the page, the self folder, and one
	 * bean per {@code folder} and {@code file} element (each with its nested attribute). Absent
	 * lists stay null.
	 */
	public static FolderBrowse getFolderBrowse(FieldSet response) {
		FolderBrowse browse = new FolderBrowse();
		response.bindToObject(browse);
		browse.setPage(new FieldSetBinder<Page>(response, "page", Page.class).getBean());
		browse.setSelffolder(new FieldSetBinder<Selffolder>(response, "selffolder", Selffolder.class).getBean());
		List<FolderBase> folders = entries(response, "folder", FolderBase.class);
		// Empty lists become null, so an absent list and an empty one look the same to callers.
		browse.setFolders(folders.isEmpty() ? null : folders);
		List<FileBase> files = entries(response, "file", FileBase.class);
		browse.setFiles(files.isEmpty() ? null : files);
		return browse;
	}

	/** The browsefolder reply (same layout as the folder browse reply). */
	public static FolderBrowse getBrowsefolder(FieldSet response) {
		return getFolderBrowse(response);
	}

	private static <T> List<T> entries(FieldSet response, String name, Class<T> type) {
		FieldSetBinder<T> binder = new FieldSetBinder<T>(response, name, type);
		// Each folder and file entry also binds its first nested attribute set into its attribute
		// property.
		binder.getFieldSet2Field().add(new FieldSet2Field(Attribute.class, "attribute", "attribute"));
		List<T> list = binder.getBeanList();
		return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}

	/**
	 * The JSON browsefolder reply (a map as the JSON client returns it) as a bean: keys are the
	 * bean's property names (files, folders, page, rootfolderid, ...).
	 */
	public static FolderBrowse getBrowsefolder(Map<String, Object> result) {
		// Goes through toJson rather than letting Gson serialize the map, so that whole numbers
		// keep an integral form; see toJson.
		return new Gson().fromJson(toJson(result), FolderBrowse.class);
	}

	/**
	 * A browse bean carrying the code of the JSON error reply: {@code "error": {"code": n}} (or
	 * {@code "status"}), or {@code "error": n}; -1 when there is no readable code.
	 */
	public static FolderBrowse getBrowsefolderErrorCode(Map<String, Object> result) {
		FolderBrowse browse = new FolderBrowse();
		Object error = result.get("error");
		Object code = error;
		if (error instanceof Map) {
			Map<?, ?> m = (Map<?, ?>) error;
			// code is preferred over status. A present but null code falls back to status.
			code = m.get("code") != null ? m.get("code") : m.get("status");
		}
		int status = -1;
		if (code instanceof Number) {
			status = ((Number) code).intValue();
		} else if (code != null) {
			try {
				// "404" and "404.0" both give 404. A fraction is truncated ("12.9" gives 12), and
				// text that is not a number gives -1.
				status = (int) Double.parseDouble(code.toString());
			} catch (NumberFormatException e) {
				status = -1;
			}
		}
		browse.setStatus(status);
		return browse;
	}

	/** JSON of map/list/scalar values; integral numbers stay integral (so "12" binds to a String id). */
	private static JsonElement toJson(Object value) {
		if (value == null)
			return JsonNull.INSTANCE;
		if (value instanceof JsonElement)
			return (JsonElement) value;
		if (value instanceof Map) {
			JsonObject o = new JsonObject();
			// Keys are converted with String.valueOf, so a null key becomes "null".
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				o.add(String.valueOf(e.getKey()), toJson(e.getValue()));
			return o;
		}
		if (value instanceof Iterable) {
			JsonArray a = new JsonArray();
			for (Object v : (Iterable<?>) value)
				a.add(toJson(v));
			return a;
		}
		if (value instanceof Number) {
			Number n = (Number) value;
			double d = n.doubleValue();
			// 9.0E15 is below 2^53, so whole numbers in range convert to long exactly: 12.0
			// becomes 12, while 1.5, NaN and larger values are kept as given.
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0E15)
				return new JsonPrimitive(n.longValue());
			return new JsonPrimitive(n);
		}
		if (value instanceof Boolean)
			return new JsonPrimitive((Boolean) value);
		// Any other type is passed on as its toString text.
		return new JsonPrimitive(value.toString());
	}
}
