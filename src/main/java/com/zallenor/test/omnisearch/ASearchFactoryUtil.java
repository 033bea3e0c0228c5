/*
 * Shared helpers for search tests: fixed and configurable sleeps, creating nested folders or
 * uploaded files, and checking search results. Alongside each created item it builds the
 * SearchEntry the index is expected to return for it. Expected ancestor ids and names are joined
 * with DEL, the separator getAncestorString uses, so createEntry output can be compared field by
 * field in checkSearchEntry. rebuild sends a serialized rebuild event for one account to a JMS
 * queue. getTokenList prepares extra users placed on a search package.
 */
package com.zallenor.test.omnisearch;

import com.asuscloud.cloud.pearl.Event;
import com.asuscloud.cloud.pearl.EventSystemException;
import com.asuscloud.event.RebuildIndexEventData;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.omnisearch.dataprovider.ASearchFactory;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.utils.jms.JMSComponentFactory;
import com.zallenor.utils.jms.JMSQueueSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQPrefetchPolicy;
import org.testng.Assert;

public abstract class ASearchFactoryUtil extends ASearchFactory {

	/**
	 * Declared first because field initializers run in textual order and the three delays below
	 * read it, giving 3000, 5000 and 11000; only sleep and sleeplong can be changed later through
	 * their setters.
	 */
	private int add = 2000;
	private int SLEEP_SHORT = 1000 + add;
	private long sleep = 3000 + add;
	private long sleeplong = 9000 + add;

	public ASearchFactoryUtil() {
		super();
	}

	private static final long serialVersionUID = 1L;
	public static final String SEARCHPAGE_100 = "100";

	public static final String CommonRebuildQueueName = "FsEntryOperation.to.EntryRebuildCommonIndexHandler";

	public static final String MedicalRebuildQueueName = "FsEntryOperation.to.EntryRebuildMedicalIndexHandler";

	public static final String PSEUDOFOLDERNAME = "";

	public static final String MY_SYNC_FOLDER = "MySyncFolder";
	public static final String DEL = ";";
	public static final String SEARCH_DOC_KEY = "谷歌";
	public static final String SEARCH_PDF_KEY = "Cloud Computing";
	public static final String SEARCH_PDF_KEY_2 = "Cloud";
	public static final String SEARCH_TXT_KEY = "spinlocks";

	/**
	 * Static, so one switch for every instance: when false, checkSearchEntry requires content
	 * snippets to be absent even if a content key is given.
	 */
	public static boolean storeKeyWord = false;

	private static final String _00C10 = "00C10";
	/**
	 * When set, getOtherTokenList returns it instead of creating new users.
	 */
	private List<Token> otherTokenList;

	public void sleep_short() {
		ThreadUtil.sleep(SLEEP_SHORT);
	}

	public void sleep() {
		ThreadUtil.sleep(sleep);
	}

	public void setSleep(long sleep) {
		this.sleep = sleep;
	}

	/**
	 * Fixed 15000, not affected by add or the setters.
	 */
	public void sleep_reallong() {
		ThreadUtil.sleep(15000L);
	}

	public void sleep_long() {
		ThreadUtil.sleep(sleeplong);
	}

	public void setSleeplong(long sleeplong) {
		this.sleeplong = sleeplong;
	}

	/**
	 * Waits count times the current sleeplong, e.g. count 3 with the default 11000 gives 33000; a
	 * zero or negative count returns at once.
	 */
	public void sleep_long(int count) {
		for (int i = 0; i < count; i++) {
			this.sleep_long();
		}
	}

	/**
	 * Joins the arguments with DEL, putting the separator only between items: ("a", "b", "c")
	 * gives "a;b;c", a single item is returned as is, and no arguments give an empty string. A
	 * null item is appended as the text "null".
	 */
	public String getAncestorString(String... ancestors) {
		StringBuffer sb = new StringBuffer();
		boolean adddel = false;
		for (String ancestor : ancestors) {
			if (adddel) {
				sb.append(ASearchFactoryUtil.DEL);
			}
			sb.append(ancestor);
			if (!adddel) {
				adddel = true;
			}
		}
		return sb.toString();
	}

	/**
	 * Turns a search key into the terms check looks for. If the key's byte length under the
	 * platform charset differs from its char count, as for multi-byte text, each character becomes
	 * a term. Otherwise the key is split on single spaces, e.g. "Cloud Computing" gives ["Cloud",
	 * "Computing"] and "spinlocks" gives ["spinlocks"].
	 */
	public List<String> getSearchKey(String key) {
		List<String> list = new ArrayList<String>();
		if (key != null && key.getBytes().length != key.length()) {
			char[] chars = key.toCharArray();

			for (char chara : chars) {
				list.add(String.valueOf(chara));
			}
			return list;
		}

		String[] keys = key.split(" ");
		if (keys != null && keys.length > 1) {
			// Arrays.asList returns a fixed-size list backed by the array, so callers must not add
			// to it.
			list = Arrays.asList(keys);
		} else {
			list.add(key);
		}
		return list;
	}

	/**
	 * Returns false unless data holds both the highlight prefix and suffix. After that it returns
	 * true as soon as any one key is found case-insensitively: either in the raw text at a
	 * position after index 0, or anywhere in the text once the prefix and suffix are removed.
	 * replaceAll treats both markers as regular expressions.
	 */
	public boolean check(List<String> keys, String data,
			String highlightprefix, String highlightsuffix) {
		if (data.indexOf(highlightprefix) >= 0
				&& data.indexOf(highlightsuffix) >= 0) {
			// continue search key word
		} else {
			return false;
		}
		boolean check = false;
		for (String key : keys) {
			if (check = (check || data.toLowerCase().indexOf(
					key.toLowerCase()) > 0)) {
				break;
			}

			if (check = (check || data
					.replaceAll(highlightprefix, "")
					.replaceAll(highlightsuffix, "").toLowerCase()
					.indexOf(key.toLowerCase()) >= 0)) {
				break;
			}
		}
		return check;
	}

	public SearchEntry createFolderEntry(String parent, String ancestorids,
			String ancestornames, int layerno, String name)
			throws APIException, IOException {
		return createEntry(parent, ancestorids, ancestornames, layerno, name,
				true, null);
	}

	/**
	 * Creates layerno nested folders under parent, each named foldername plus its index and each
	 * inside the previous one. It then creates the target folder, or uploads the stream as a file,
	 * in the deepest of them. The returned SearchEntry holds what the index is expected to report:
	 * ancestor ids and names extended with the new chain, the deepest folder as parent, kind "1"
	 * for a folder or "2" for a file, and "0" for isinfected.
	 */
	public SearchEntry createEntry(String parent, String ancestorids,
			String ancestornames, int layerno, String name, boolean isfolder,
			InputStream is) throws APIException, IOException {
		String foldername = "研究生";
		String[] ids = new String[layerno];
		String[] names = new String[layerno];
		// parent is reassigned on each pass, so after the loop it is the innermost created folder,
		// or the original parent when layerno is 0.
		for (int i = 0; i < layerno; i++) {
			parent = FileRelayApi.folderCreate(this.getTokenPack(),
					this.getTokenPack().getUserid(), parent, foldername + i);
			ids[i] = parent;
			names[i] = foldername + i;
		}
		String id = null;
		if (isfolder) {
			id = FileRelayApi.folderCreate(this.getTokenPack(), this
					.getTokenPack().getUserid(), parent, name);
		} else {
			Finishbinaryupload bean = WebRelayApi.binaryupload(this
					.getTokenPack().getWebrelay(),
					this.getTokenPack().getToken(), parent, name, is, 8192);
			id = bean.getFileid();
		}

		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(id);

		// With layerno 0 the given ancestors are kept; otherwise the chain is appended, e.g.
		// ancestorids "A" with ids {x, y} gives "A;x;y".
		searchentry_id.setAncestorid(ids.length == 0 ? ancestorids
				: getAncestorString(ancestorids, getAncestorString(ids)));
		searchentry_id.setAncestorname(names.length == 0 ? ancestornames
				: getAncestorString(ancestornames, getAncestorString(names)));

		searchentry_id.setIsinfected("0");
		searchentry_id.setRawentryname(name);
		searchentry_id.setParent(parent);
		searchentry_id.setKind(isfolder ? "1" : "2");
		return searchentry_id;
	}

	/**
	 * Asserts that result matches the expected raw entry. Name snippets must exist and each must
	 * pass check when search_key_name is given, and must be null otherwise. Content snippets
	 * follow the same rule but are only required when storeKeyWord is also true. Failures on
	 * marks, parent, name and kind report the raw entry id as the message.
	 */
	public void checkSearchEntry(SearchEntry result, SearchEntry raw,
			String search_key_name, String search_key_content,
			String highlightprefix, String highlightsuffix) {
		Assert.assertNotNull(result);
		Assert.assertNotNull(raw);
		Assert.assertEquals(result.getAncestorid(), raw.getAncestorid());
		Assert.assertEquals(result.getAncestorname(), raw.getAncestorname());
		Assert.assertEquals(result.getId(), raw.getId());
		Assert.assertEquals(result.getIsinfected(), raw.getIsinfected());
		List<String> keys = null;

		if (search_key_name != null) {
			Assert.assertNotNull(result.getRawentrynamesnippet());
			Assert.assertTrue(result.getRawentrynamesnippet().size() > 0);
			keys = getSearchKey(search_key_name);
			for (String snippet : result.getRawentrynamesnippet()) {
				Assert.assertTrue(check(keys, snippet, highlightprefix,
						highlightsuffix));
			}
		} else {
			Assert.assertNull(result.getRawentrynamesnippet());
		}

		// content snippets are only checked when storeKeyWord is enabled
		if (search_key_content != null && storeKeyWord) {
			Assert.assertNotNull(result.getContentsnippet());
			Assert.assertTrue(result.getContentsnippet().size() > 0);
			keys = getSearchKey(search_key_content);
			for (String snippet : result.getContentsnippet()) {
				if (!check(keys, snippet, highlightprefix, highlightsuffix)) {
					System.out.println();
				}
				Assert.assertTrue(check(keys, snippet, highlightprefix,
						highlightsuffix));
			}
		} else {
			Assert.assertNull(result.getContentsnippet());
		}
		Assert.assertEquals(result.getMarks(), raw.getMarks(), raw.getId());
		Assert.assertEquals(result.getParent(), raw.getParent(), raw.getId());
		Assert.assertEquals(result.getRawentryname(), raw.getRawentryname(),
				raw.getId());
		Assert.assertEquals(result.getKind(), raw.getKind(), raw.getId());
		Assert.assertNotNull(result.getTime());
	}

	/**
	 * Requests a rebuild with no time bounds, since 0 leaves start and end unset below.
	 */
	public static void rebuild(String queueName, String accountstr) {
		rebuild(queueName, accountstr, 0L, 0L);
	}

	/**
	 * Opens a sender on queueName using the broker URL from the jms.broker.url setting, sends one
	 * rebuild event for the account, commits and closes. accountstr must parse as a long, and a
	 * NumberFormatException from it is not caught here; JMS and event errors are only printed.
	 */
	public static void rebuild(String queueName, String accountstr, long st,
			long et) {
		ActiveMQConnectionFactory connFactory = new ActiveMQConnectionFactory(
				TestSystemEnviroment.getTestDataFactory().getSettingValue("jms.broker.url"));
		ActiveMQPrefetchPolicy policy = new ActiveMQPrefetchPolicy();
		// Prefetch of 1 for every consumer type created from this factory.
		policy.setAll(1);
		connFactory.setPrefetchPolicy(policy);
		JMSComponentFactory compFactory = JMSComponentFactory
				.newInstance(connFactory);
		JMSQueueSender sender = null;
		try {
			sender = compFactory.newQueueSender(queueName);

			RebuildIndexEventData data = new RebuildIndexEventData(
					Long.parseLong(accountstr), UUID.randomUUID().toString());
			// 0 means no bound, so only non-zero times are set.
			if (st != 0)
				data.setStartTime(st);
			if (et != 0)
				data.setEndTime(et);
			Event event = new Event("FsEntryOperation", data);
			Message message = event2Message(event, sender);
			sender.send(message);
			sender.commit();
		} catch (JMSException | EventSystemException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the sender is released even when building or sending the
			// message fails; it is still null when newQueueSender itself threw.
			if (sender != null)
				sender.close();
		}
	}

	/**
	 * Builds a bytes message that carries the event group as JMSXGroupID and the event type and
	 * creation time as properties. The body is the Java-serialized event data, with its byte count
	 * in x.object.length. A serialization failure is rethrown as EventSystemException.
	 */
	private static Message event2Message(Event event, JMSQueueSender sender)
			throws JMSException, EventSystemException {
		String KEY_EVENT_TYPE = "pearl.event.type";
		String KEY_EVENT_TIME = "pearl.event.time";
		String JMSXGroupID = "JMSXGroupID";
		BytesMessage msg = sender.createBytesMessage();
		msg.setStringProperty(JMSXGroupID, event.getEventGroup());
		msg.setStringProperty(KEY_EVENT_TYPE, event.getEventType().toString());
		msg.setLongProperty(KEY_EVENT_TIME, event.getCreateTime());
		try {
			byte[] bytes = obj2Bytes(event.getEventData());
			msg.writeBytes(bytes);
			msg.setIntProperty("x.object.length", bytes.length);
			return msg;
		} catch (IOException e) {
			throw new EventSystemException("error on serialize data object:"
					+ event.getEventData(), e);
		}
	}

	/**
	 * Standard Java serialization of obj into a byte array; flush and close run before toByteArray
	 * so all buffered bytes are in the result.
	 */
	private static byte[] obj2Bytes(Serializable obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		oos.flush();
		oos.close();
		return baos.toByteArray();
	}

	/**
	 * Returns the list set through setOtherTokenList if there is one; otherwise every call creates
	 * five new users through getTokenList, because that result is not stored.
	 */
	@Override
	public List<Token> getOtherTokenList() throws Exception {
		if (otherTokenList != null)
			return otherTokenList;
		return getTokenList();
	}

	@Override
	public void setOtherTokenList(List<Token> otherTokenList) {
		this.otherTokenList = otherTokenList;
	}

	/**
	 * Creates five normal users and moves each onto package SEARCHPACKAGE_20000. Before each move
	 * it inserts a package attribute with id 20000, whose feature XML is built from the search
	 * feature with value "1". The attribute insert runs once per user with the same values.
	 */
	@Override
	public List<Token> getTokenList() throws Exception {
		// Local list, separate from the otherTokenList field.
		List<Token> otherTokenList = new ArrayList<Token>();
		FeatureList featureList = new FeatureList();
		featureList.addFeature(FeatureListUtil.getFeature_Search("1"));
		String xml = FeatureListUtil.getFeaturesXML(featureList);
		for (int i = 0; i < 5; i++) {
			Token token = this.initNormalUser();
			String accountStr = ServiceGateWayApi.getAccountInfo(
					this.getServicegatewayUrl(), token.getUserid())
					.getAccountstr();
			PackageAttrUtil.insert_PackageAttr(new PackageAttr(20000, _00C10,
					xml));
			UserServiceQuotaUtil.change_user_Packageid(null,
					this.getServicegatewayUrl(), accountStr,
					String.valueOf(SEARCHPACKAGE_20000));
			otherTokenList.add(token);
		}
		return otherTokenList;
	}

}
