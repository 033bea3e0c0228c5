/*
 * Collects the string parameters of a job and turns them into a Gson JsonObject for sending.
 * Callers build it with a job type, and optionally a format, then fill the remaining values
 * through setters. After that they call getJsonObject. That method handles keys in two ways. The
 * first group is written only when its value is not blank. The second group is always written,
 * with a blank value replaced by an empty string. The job type is held for callers but never
 * written to the JSON.
 */
package com.zallenor.test.bean.base;

import com.google.gson.JsonObject;

import org.apache.commons.lang.StringUtils;

public class CoralBean {

	/**
	 * Set only by the constructors and setCoralJobType; getJsonObject does not read it.
	 */
	private String coralJobType;
	private String convertFormat;
	private String sourceFileIdList;
	private String sourceFileId;
	/**
	 * Reached only through getTargetFileId and setTargetFileId, and written under the key
	 * "targetfileid" when not blank.
	 */
	private String TargetFileId;
	private String sourceTmpFolderId;
	private String targetFileName;
	private String delSrcFilesAfterConcat;
	private String targetFolderId;
	private String rawSourceFileId;
	private String rawTargetFileId;
	private String cookedFolderId;
	/**
	 * Never written as it stands: getJsonObject writes it under "dummycmd" prefixed with FILE_NAME
	 * and '#', so "x" becomes "date.cmd#x".
	 */
	private String dummyOutput;
	private String firstRawSourceFileId;
	private String firstClipcutStartTime;
	private String firstClipcutEndTime;
	private String lastRawSourceFileId;
	private String lastClipcutEndTime;
	private String mediateRawFileIds;
	private String isDeleteRawFiles;
	private String vFaststart;
	private String cookedFileName;
	/**
	 * Used only as the prefix of the "dummycmd" value in getJsonObject.
	 */
	private static final String FILE_NAME = "date.cmd";
	
	
	
	/**
	 * Every other field starts as null. Until setters are called, getJsonObject returns only the
	 * always-present keys, each set to "".
	 */
	public CoralBean(String coralJobType){
		this.coralJobType = coralJobType;
	}
	
	
	/**
	 * The format given here is written by getJsonObject under the key "targetformat", not under a
	 * key named after the field.
	 */
	public CoralBean(String coralJobType, String convertFormat) {
		super();
		this.coralJobType = coralJobType;
		this.convertFormat = convertFormat;
	}


	public String getCoralJobType() {
		return coralJobType;
	}


	public void setCoralJobType(String coralJobType) {
		this.coralJobType = coralJobType;
	}


	public String getConvertFormat() {
		return convertFormat;
	}


	public void setConvertFormat(String convertFormat) {
		this.convertFormat = convertFormat;
	}


	public String getSourceFileIdList() {
		return sourceFileIdList;
	}


	public void setSourceFileIdList(String sourceFileIdList) {
		this.sourceFileIdList = sourceFileIdList;
	}


	public String getSourceTmpFolderId() {
		return sourceTmpFolderId;
	}


	public void setSourceTmpFolderId(String sourceTmpFolderId) {
		this.sourceTmpFolderId = sourceTmpFolderId;
	}


	public String getTargetFileName() {
		return targetFileName;
	}


	public void setTargetFileName(String targetFileName) {
		this.targetFileName = targetFileName;
	}


	public String getDelSrcFilesAfterConcat() {
		return delSrcFilesAfterConcat;
	}


	public void setDelSrcFilesAfterConcat(String delSrcFilesAfterConcat) {
		this.delSrcFilesAfterConcat = delSrcFilesAfterConcat;
	}


	public String getTargetFolderId() {
		return targetFolderId;
	}


	public void setTargetFolderId(String targetFolderId) {
		this.targetFolderId = targetFolderId;
	}


	public String getRawSourceFileId() {
		return rawSourceFileId;
	}


	public void setRawSourceFileId(String rawSourceFileId) {
		this.rawSourceFileId = rawSourceFileId;
	}


	public String getRawTargetFileId() {
		return rawTargetFileId;
	}


	public void setRawTargetFileId(String rawTargetFileId) {
		this.rawTargetFileId = rawTargetFileId;
	}


	public String getCookedFolderId() {
		return cookedFolderId;
	}


	public void setCookedFolderId(String cookedFolderId) {
		this.cookedFolderId = cookedFolderId;
	}


	public String getDummyOutput() {
		return dummyOutput;
	}


	public void setDummyOutput(String dummyOutput) {
		this.dummyOutput = dummyOutput;
	}
	
	
	public String getSourceFileId() {
		return sourceFileId;
	}


	/**
	 * The parameter is stored in sourceFileId and later written under "sourcefileid".
	 */
	public void setSourceFileId(String sourcefileid) {
		this.sourceFileId = sourcefileid;
	}


	public String getTargetFileId() {
		return TargetFileId;
	}


	public void setTargetFileId(String targetFileId) {
		// Assigns the capitalised field directly; the parameter name differs only in case, so no
		// "this." is needed.
		TargetFileId = targetFileId;
	}

	public String getFirstRawSourceFileId() {
		return firstRawSourceFileId;
	}


	public void setFirstRawSourceFileId(String firstRawSourceFileId) {
		this.firstRawSourceFileId = firstRawSourceFileId;
	}


	public String getFirstClipcutStartTime() {
		return firstClipcutStartTime;
	}


	public void setFirstClipcutStartTime(String firstClipcutStartTime) {
		this.firstClipcutStartTime = firstClipcutStartTime;
	}


	public String getFirstClipcutEndTime() {
		return firstClipcutEndTime;
	}


	public void setFirstClipcutEndTime(String firstClipcutEndTime) {
		this.firstClipcutEndTime = firstClipcutEndTime;
	}


	public String getLastRawSourceFileId() {
		return lastRawSourceFileId;
	}


	public void setLastRawSourceFileId(String lastRawSourceFileId) {
		this.lastRawSourceFileId = lastRawSourceFileId;
	}


	public String getLastClipcutEndTime() {
		return lastClipcutEndTime;
	}


	public void setLastClipcutEndTime(String lastClipcutEndTime) {
		this.lastClipcutEndTime = lastClipcutEndTime;
	}


	public String getMediateRawFileIds() {
		return mediateRawFileIds;
	}


	public void setMediateRawFileIds(String mediateRawFileIds) {
		this.mediateRawFileIds = mediateRawFileIds;
	}


	public String getIsDeleteRawFiles() {
		return isDeleteRawFiles;
	}


	public void setIsDeleteRawFiles(String isDeleteRawFiles) {
		this.isDeleteRawFiles = isDeleteRawFiles;
	}


	public String getvFaststart() {
		return vFaststart;
	}


	public void setvFaststart(String vFaststart) {
		this.vFaststart = vFaststart;
	}

	public String getCookedFileName() {
		return cookedFileName;
	}


	public void setCookedFileName(String cookedFileName) {
		this.cookedFileName = cookedFileName;
	}


	/**
	 * Builds a new JsonObject on every call from the current field values, so setters called later
	 * are reflected only in later calls. Key names are the lower-case forms used by the receiver
	 * and do not always match the field names.
	 */
	public JsonObject getJsonObject(){
		JsonObject props = new JsonObject();
		// Optional group: StringUtils.isNotBlank rejects null, "" and whitespace, so a field
		// holding "  " leaves its key out entirely.
		if(StringUtils.isNotBlank(this.getSourceTmpFolderId())){
			props.addProperty("sourcetmpfolderid", this.getSourceTmpFolderId());
		}
		if(StringUtils.isNotBlank(this.getSourceFileId())){
			props.addProperty("sourcefileid", this.getSourceFileId());
		}
		
		// The whole list goes in as one string under "sourcefileids"; it is not split or checked
		// here.
		if(StringUtils.isNotBlank(this.getSourceFileIdList())){
			props.addProperty("sourcefileids", this.getSourceFileIdList());
		}
		if(StringUtils.isNotBlank(this.getTargetFileName())){
			props.addProperty("targetfilename", this.getTargetFileName());
		}
		if(StringUtils.isNotBlank(this.getDelSrcFilesAfterConcat())){
			props.addProperty("delsrcfilesafterconcat", this.getDelSrcFilesAfterConcat());
		}
		
		if(StringUtils.isNotBlank(this.getTargetFileId())){
			props.addProperty("targetfileid", this.getTargetFileId());
		}
		
		if(StringUtils.isNotBlank(this.getTargetFolderId())){
			props.addProperty("targetfolderid", this.getTargetFolderId());
		}
		
		// The field name and the key differ here: convertFormat goes out as "targetformat".
		if(StringUtils.isNotBlank(this.getConvertFormat())){
			props.addProperty("targetformat", this.getConvertFormat());
		}
		
		if(StringUtils.isNotBlank(this.getRawSourceFileId())){
			props.addProperty("rawsourcefileid", this.getRawSourceFileId());
		}
		
		if(StringUtils.isNotBlank(this.getRawTargetFileId())){
			props.addProperty("rawtargetfileid", this.getRawTargetFileId());
		}
		
		if(StringUtils.isNotBlank(this.getCookedFolderId())){
			props.addProperty("cookedfolderid", this.getCookedFolderId());
		}
		
		// The key is "dummycmd", and the value joins FILE_NAME, '#' and the field.
		if(StringUtils.isNotBlank(this.getDummyOutput())){
			props.addProperty("dummycmd", FILE_NAME + "#" + this.getDummyOutput());
		}
		
		// Required group: each key below is always present. A null or blank field becomes "", so
		// an unset firstRawSourceFileId gives "firstrawsourcefileid": "".
		props.addProperty("firstrawsourcefileid", StringUtils.isNotBlank(this.getFirstRawSourceFileId()) ? this.getFirstRawSourceFileId() : "");
		props.addProperty("firstclipcutstarttime", StringUtils.isNotBlank(this.getFirstClipcutStartTime()) ? this.getFirstClipcutStartTime() : "");
		props.addProperty("firstclipcutendtime", StringUtils.isNotBlank(this.getFirstClipcutEndTime()) ? this.getFirstClipcutEndTime() : "");
		props.addProperty("lastrawsourcefileid", StringUtils.isNotBlank(this.getLastRawSourceFileId()) ? this.getLastRawSourceFileId() : "");
		props.addProperty("lastclipcutendtime", StringUtils.isNotBlank(this.getLastClipcutEndTime()) ? this.getLastClipcutEndTime() : "");
		props.addProperty("mediaterawfileids", StringUtils.isNotBlank(this.getMediateRawFileIds()) ? this.getMediateRawFileIds() : "");
		props.addProperty("isdeleterawfiles", StringUtils.isNotBlank(this.getIsDeleteRawFiles()) ? this.getIsDeleteRawFiles() : "");
		// The getter and setter names keep the field's lower-case 'v' as it stands.
		props.addProperty("vfaststart", StringUtils.isNotBlank(this.getvFaststart()) ? this.getvFaststart() : "");
		props.addProperty("cookedfilename", StringUtils.isNotBlank(this.getCookedFileName()) ? this.getCookedFileName() : "");
		return props;
	}
	
}
