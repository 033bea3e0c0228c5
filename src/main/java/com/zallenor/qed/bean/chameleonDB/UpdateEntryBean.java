package com.zallenor.qed.bean.chameleonDB;

import com.google.gson.JsonElement;
import com.zallenor.test.chameleondb.util.ChameleondbDataUtil;

/**
 * The framework name of the chameleon DB update-entry bean; the data and the JSON layout live in
 * com.zallenor.test.chameleondb.bean.UpdateEntryBean and ChameleondbDataUtil.
 */
public class UpdateEntryBean extends com.zallenor.test.chameleondb.bean.UpdateEntryBean {

	/**
	 * The alias defaults to the schema name, as for EntryBean.
	 */
	public UpdateEntryBean(String schemaName) {
		setSchemaName(schemaName);
		setAliasSchemaName(schemaName);
	}

	public UpdateEntryBean(String schemaName, String aliasSchemaName) {
		setSchemaName(schemaName);
		setAliasSchemaName(aliasSchemaName);
	}

	public JsonElement getUpdateEntry() {
		return ChameleondbDataUtil.getUpdateEntry(this);
	}
}
