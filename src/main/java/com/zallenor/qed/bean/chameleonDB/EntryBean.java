package com.zallenor.qed.bean.chameleonDB;

import com.google.gson.JsonElement;
import com.zallenor.test.chameleondb.util.ChameleondbDataUtil;

/**
 * The framework name of the chameleon DB put-entry bean; the data and the JSON layout live in
 * com.zallenor.test.chameleondb.bean.EntryBean and ChameleondbDataUtil.
 */
public class EntryBean extends com.zallenor.test.chameleondb.bean.EntryBean {

	public EntryBean(String schemaName) {
		super(schemaName);
	}

	public EntryBean(String schemaName, String aliasSchemaName) {
		super(schemaName, aliasSchemaName);
	}

	public JsonElement getPutEntry() {
		return ChameleondbDataUtil.getPutEntry(this);
	}
}
