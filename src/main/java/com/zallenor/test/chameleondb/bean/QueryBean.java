/*
 * Carries the parameters of one query as plain strings: schema and alias names, limit, ordering
 * field, descending flag and the entry number to resume after. ChameleondbDataUtil.getQuery copies
 * each field into a request object.
 */
package com.zallenor.test.chameleondb.bean;

public class QueryBean {
	/**
	 * Every field starts null, and getQuery leaves out any property whose field is still null, so
	 * unset parameters never reach the request.
	 */
	private String schemaName, aliasSchemaName, limit, orderBy, descendant, lastEvaluatedEntryNumber;

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getAliasSchemaName() {
		return aliasSchemaName;
	}

	public void setAliasSchemaName(String aliasSchemaName) {
		this.aliasSchemaName = aliasSchemaName;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getDescendant() {
		return descendant;
	}

	public void setDescendant(String descendant) {
		this.descendant = descendant;
	}

	public String getLastEvaluatedEntryNumber() {
		return lastEvaluatedEntryNumber;
	}

	public void setLastEvaluatedEntryNumber(String lastEvaluatedEntryNumber) {
		this.lastEvaluatedEntryNumber = lastEvaluatedEntryNumber;
	}
	
	
}
