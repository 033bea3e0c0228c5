/*
 * Binds a field set into an RSS channel bean and fills the channel's items from the field set's
 * "item" entries, using two binders over the same field set.
 */
package com.zallenor.test.util;

import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.constant.TestConstantCollection;

public class RssUpdateUtility implements TestConstantCollection {

	public static RssChannel getRssChannel(FieldSet fieldSet) {

		FieldSetBinder<RssChannel> fieldSetBinder = new FieldSetBinder<RssChannel>(
				fieldSet, RssChannel.class);
		RssChannel channel = (RssChannel) fieldSetBinder.getBean();
		FieldSetBinder<RssItem> rssItemBinder = new FieldSetBinder<RssItem>(
				fieldSet, "item", RssItem.class);
		// The items are bound separately from the channel and attached to it afterwards.
		channel.setItems(rssItemBinder.getBeanList());
		return channel;
	}

}
