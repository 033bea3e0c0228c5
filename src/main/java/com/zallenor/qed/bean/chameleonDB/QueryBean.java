package com.zallenor.qed.bean.chameleonDB;

import com.google.gson.JsonElement;
import com.zallenor.test.chameleondb.util.ChameleondbDataUtil;

/**
 * The framework name of the chameleon DB query bean; the data and the JSON layout live in
 * com.zallenor.test.chameleondb.bean.QueryBean and ChameleondbDataUtil.
 */
public class QueryBean extends com.zallenor.test.chameleondb.bean.QueryBean {

	/**
	 * The alias defaults to the schema name, as for EntryBean.
	 */
	public QueryBean(String schemaName) {
		this(schemaName, schemaName);
	}

	public QueryBean(String schemaName, String aliasSchemaName) {
		setSchemaName(schemaName);
		setAliasSchemaName(aliasSchemaName);
	}

	public JsonElement getQuery() {
		return ChameleondbDataUtil.getQuery(this);
	}
}
