package com.zallenor.qed.util;

import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.test.util.RssUpdateUtility;

import java.util.List;

/**
 * Reads the RSS reply of the gsrss APIs ({@code <rss><channel><item>...}) into beans.
 */
public class GSRssParsingUtil {

	private final FieldSet response;

	public GSRssParsingUtil(FieldSet response) {
		this.response = response;
	}

	/**
	 * The channel with its items (bound as RssUpdateUtility does); each item also gets every
	 * {@code imglink} occurrence of its element and its {@code content} (name and every desc).
	 */
	public RssChannel getRSSChannel() {
		// The reply must hold a channel element; everything below reads from it.
		FieldSet channelSet = response.getField("channel").getRefSet();
		RssChannel channel = RssUpdateUtility.getRssChannel(channelSet);
		List<FieldSet> itemSets = channelSet.getEnviroment().getFieldSets("item");
		List<RssItem> items = channel.getItems();
		if (items != null && itemSets != null) {
			// Items and item sets are paired by position. Pairing stops at the shorter list, and
			// extra entries on either side are left as bound.
			for (int i = 0; i < items.size() && i < itemSets.size(); i++) {
				items.get(i).setImglinkList(itemSets.get(i).getEnviroment().getStringsat("imglink"));
				List<FieldSet> contentSets = itemSets.get(i).getEnviroment().getFieldSets("content");
				// Only the first content element is read; its name is single, but every desc
				// occurrence is kept.
				if (contentSets != null && !contentSets.isEmpty()) {
					RssItem.Content content = new RssItem.Content();
					content.setName(contentSets.get(0).getEnviroment().getStringat("name"));
					content.setDesc(contentSets.get(0).getEnviroment().getStringsat("desc"));
					items.get(i).setContent(content);
				}
			}
		}
		return channel;
	}
}
