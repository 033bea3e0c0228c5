/*
 * Holds job-status query criteria (jobId, possessor, type and time) and turns the ones that are
 * set into a Gson JsonObject. Each constructor sets either a job id, or a possessor with an
 * optional type. time can only be set through its setter.
 */
package com.zallenor.test.bean;

import com.google.gson.JsonObject;

import org.apache.commons.lang.StringUtils;

public class QueryJobStatusBean{

    private String jobId;
    /**
     * A boxed Long, so that null can mean "not given". The jobId constructor leaves it null, and
     * getJsonObject then omits it.
     */
    private Long possessor;
    private String type;
    private String time;
    
    public QueryJobStatusBean(String jobId) {
	this.jobId = jobId;
    }
    
    public QueryJobStatusBean(long possessor) {
	this.possessor = possessor;
    }
    
    public QueryJobStatusBean(long possessor,String type) {
	this.possessor = possessor;
	this.type = type;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Long getPossessor() {
        return possessor;
    }

    public void setPossessor(Long possessor) {
        this.possessor = possessor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    
    /**
     * Adds only criteria that are set. Strings must pass StringUtils.isNotBlank, so "" and "  "
     * are dropped. possessor is written as text, so 42 becomes "42". A bean with nothing set
     * yields an empty object {}.
     */
    public JsonObject getJsonObject(){
	JsonObject props = new JsonObject();
	if (StringUtils.isNotBlank(this.getJobId())) props.addProperty("jobid", this.getJobId());
	if (this.getPossessor()!=null) props.addProperty("possessor",this.getPossessor().toString());
	if (StringUtils.isNotBlank(this.getType())) props.addProperty("type", this.getType());
	if (StringUtils.isNotBlank(this.getTime())) props.addProperty("time", this.getTime());
	return props;
    }
}
