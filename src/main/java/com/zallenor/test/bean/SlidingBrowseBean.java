/*
 * Holds the parameters for a "filerelay.SlidingBrowse" request and builds the Api from them. The
 * three constructors cover three modes: a timestamp with a duration, a timestamp with a fetch
 * count and direction, or a raw file name with a fetch count and direction. getApi sends every
 * field whichever constructor was used, so unused ones go as null, or as "0" for fetchamount.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.bean.Token;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.IBean;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;

public class SlidingBrowseBean implements IBean, TestConstantCollection {
    private static final long serialVersionUID = -5675000710954283421L;
    
    private Token token;
    private String folderid;
    /**
     * Kept as the decimal text of the long passed in, so 1500 becomes "1500".
     */
    private String timestamp;
    private String durationinsecond;
    /**
     * A primitive int, so the duration constructor leaves it 0 and getApi then sends "0".
     */
    private int fetchamount;
    private String isforwardfetch;
    private String rawfilename;

    /**
     * Leaves fetchamount, isforwardfetch and rawfilename unset.
     */
    public SlidingBrowseBean(Token token, String folderid, long timestamp, String durationinsecond) {
	this.token = token;
	this.folderid = folderid;
	this.timestamp = String.valueOf(timestamp);
	this.durationinsecond = durationinsecond;
    }
    
    public SlidingBrowseBean(Token token, String folderid, long timestamp, int fetchamount,
	    String isforwardfetch) {
	this.token = token;
	this.folderid = folderid;
	this.timestamp = String.valueOf(timestamp);
	this.fetchamount = fetchamount;
	this.isforwardfetch = isforwardfetch;
    }
    
    /**
     * Starts from a file name instead of a timestamp, so timestamp and durationinsecond stay null.
     */
    public SlidingBrowseBean(Token token, String folderid, String rawfilename, int fetchamount,
	    String isforwardfetch) {
	this.token = token;
	this.folderid = folderid;
	this.rawfilename = rawfilename;
	this.fetchamount = fetchamount;
	this.isforwardfetch = isforwardfetch;
    }

    public Token getToken() {
	return token;
    }

    public void setToken(Token token) {
	this.token = token;
    }

    public String getFolderid() {
	return folderid;
    }

    public void setFolderid(String folderid) {
	this.folderid = folderid;
    }

    public String getTimestamp() {
	return timestamp;
    }

    public void setTimestamp(String timestamp) {
	this.timestamp = timestamp;
    }

    public String getDurationinsecond() {
	return durationinsecond;
    }

    public void setDurationinsecond(String durationinsecond) {
	this.durationinsecond = durationinsecond;
    }

    public int getFetchamount() {
	return fetchamount;
    }

    public void setFetchamount(int fetchamount) {
	this.fetchamount = fetchamount;
    }

    public String getIsforwardfetch() {
	return isforwardfetch;
    }

    public void setIsforwardfetch(String isforwardfetch) {
	this.isforwardfetch = isforwardfetch;
    }

    public String getRawfilename() {
        return rawfilename;
    }

    public void setRawfilename(String rawfilename) {
        this.rawfilename = rawfilename;
    }

    /**
     * token must be non-null because both userid and the token value are read from it. Fields the
     * chosen constructor left null are still passed to keepOneValueat, so the request's own
     * handling of null decides what is sent.
     */
    public Api getApi() {
	Api api = SystemEnviroment.getApi("filerelay.SlidingBrowse");

	api.getRequest().keepOneValueat("userid", this.token.getUserid());
	api.getRequest().keepOneValueat("folderid", this.folderid);
	api.getRequest().keepOneValueat("token", this.token.getToken());
	api.getRequest().keepOneValueat("timestamp", this.timestamp);
	api.getRequest().keepOneValueat("rawfilename", this.rawfilename);
	api.getRequest().keepOneValueat("durationinsecond", this.durationinsecond);
	// Converted to text like the other values; it is "0" when never set.
	api.getRequest().keepOneValueat("fetchamount", String.valueOf(this.fetchamount));
	api.getRequest().keepOneValueat("isforwardfetch", this.isforwardfetch);
	return api;
    }
}
