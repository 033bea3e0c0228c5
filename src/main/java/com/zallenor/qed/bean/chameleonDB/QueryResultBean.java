package com.zallenor.qed.bean.chameleonDB;

/**
 * The framework name of the chameleon DB query result; see
 * com.zallenor.test.chameleondb.bean.QueryResultBean.
 */
public class QueryResultBean extends com.zallenor.test.chameleondb.bean.QueryResultBean {
}
