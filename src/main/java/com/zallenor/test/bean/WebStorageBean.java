/*
 * Collects the results of one HTTP exchange: status code, response bytes or stream, headers, the
 * redirect location with its query parameters, and request-side values such as the upload file and
 * request URL. updateHeaders turns a raw header array into a single-value map and a multi-value
 * map, and copies the Location header into returnurl and returnattributes. parserReturnXml reads
 * status, fileid and rawfilename from an XML body held in data. Nothing calls either method
 * automatically, so callers must first set the headers or data and then invoke the method.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.constant.XmlTagConstant;
import com.zallenor.qed.util.HTTPUrlUtil;
import com.zallenor.utils.xml.JDomXmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.httpclient.Header;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class WebStorageBean implements XmlTagConstant{
	private String returnurl;
	private String message;
	private String returnvalue;
	private boolean returnxml;
	private byte[] data;
	private String filename;
	/**
	 * Starts at -1, so a bean whose status was never set reads -1 rather than 0.
	 */
	private int status = -1;
	private HashMap<String,String> returnattributes = new HashMap<String,String>();
	private HashMap<String,String> headers = new HashMap<String,String>();
	/**
	 * Created once with the bean; updateHeaders adds lists to it but never clears it, so entries
	 * from earlier calls remain.
	 */
	private HashMap<String,ArrayList<String>> header_multi = new HashMap<String,ArrayList<String>>();
	private Header[] headerlist;
	private String dislpay;
	private String panel;
	private String expectedresponseurl;
	private int contentlength;
	private int sentbytes;
	private boolean preview;
	private String pgid;
	private File uploadfile;
	private InputStream responseStream;

	private String xml_status;
	private String xml_fileid;
	private String xml_rawfilename;
	
	private String requestUrl;
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	public String getReturnurl() {
		return returnurl;
	}
	public void setReturnurl(String returnurl) {
		this.returnurl = returnurl;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public HashMap<String, String> getReturnattributes() {
		return returnattributes;
	}
	public void setReturnattributes(HashMap<String, String> returnattributes) {
		this.returnattributes = returnattributes;
	}
	
	public HashMap<String, String> getHeaders() {
		return headers;
	}
	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}
	/**
	 * Returns the last non-null array passed to updateHeaders. There is no setter.
	 */
	public Header[] getHeaderlist() {
		return headerlist;
	}
	public String getDislpay() {
		return dislpay;
	}
	public void setDislpay(String dislpay) {
		this.dislpay = dislpay;
	}
	public String getPanel() {
		return panel;
	}
	public void setPanel(String panel) {
		this.panel = panel;
	}
	public String getExpectedResponseurl() {
		return expectedresponseurl;
	}
	public void setExpectedResponseurl(String responseurl) {
		this.expectedresponseurl = responseurl;
	}
	public int getContentlength() {
		return contentlength;
	}
	public void setContentlength(int contentlength) {
		this.contentlength = contentlength;
	}
	public int getSentbytes() {
		return sentbytes;
	}
	public void setSentbytes(int sentbytes) {
		this.sentbytes = sentbytes;
	}
	public boolean isPreview() {
		return preview;
	}
	public void setPreview(boolean preview) {
		this.preview = preview;
	}
	public String getPgid() {
		return pgid;
	}
	public void setPgid(String pgid) {
		this.pgid = pgid;
	}
	public File getUploadfile() {
		return uploadfile;
	}
	public void setUploadfile(File uploadfile) {
		this.uploadfile = uploadfile;
	}
	/**
	 * A null array leaves every field unchanged. Otherwise headers is replaced by a fresh map in
	 * which the last value of a repeated name wins. For example, A=1, A=2, A=3 leaves headers
	 * holding A=3 and header_multi holding A=[1,2,3]. On the second A the list is started with the
	 * earlier value 1, and each later duplicate appends to it.
	 */
	public void updateHeaders(Header[] headerlist){
		if(headerlist == null){
			return;
		}
		this.headerlist = headerlist;
		HashMap<String,String> headers = new HashMap<String,String>();
		setHeaders(headers);
		for(Header header : headerlist){
			if(headers.get(header.getName()) != null){
				//多重
				ArrayList<String> list = header_multi.get(header.getName());
				if(list == null){
					list = new ArrayList<String>();
					list.add(headers.get(header.getName()));
				}
				list.add(header.getValue());
				header_multi.put(header.getName(), list);
			}
			headers.put(header.getName(), header.getValue());
			
		}
		//更新， 方便用此单个值
		if((this.returnurl = headers.get("Location")) != null){
			HashMap<String,String> kv = HTTPUrlUtil.getParameters(this.returnurl);
			setReturnattributes(kv);
		}
	}
	public String getXml_status() {
		return xml_status;
	}
	public void setXml_status(String xml_status) {
		this.xml_status = xml_status;
	}
	public String getXml_fileid() {
		return xml_fileid;
	}
	public void setXml_fileid(String xml_fileid) {
		this.xml_fileid = xml_fileid;
	}
	public String getXml_rawfilename() {
		return xml_rawfilename;
	}
	public void setXml_rawfilename(String xml_rawfilename) {
		this.xml_rawfilename = xml_rawfilename;
	}


	/**
	 * Does nothing when data is null. A missing child element yields null for the matching field.
	 * A parse or read failure happens inside readXML, before any setter runs, so it is only
	 * printed and leaves the three xml fields as they were.
	 */
	public void parserReturnXml(){
		byte[] b = getData();
		if(b == null){
			return;
		}
		Document doc = null;
		try {
			doc = JDomXmlUtil.readXML(new ByteArrayInputStream(b));
			Element root = doc.getRootElement();
			setXml_status(root.getChildText("status"));
			setXml_fileid(root.getChildText("fileid"));
			setXml_rawfilename(root.getChildText("rawfilename"));
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public InputStream getResponseStream() {
		return responseStream;
	}
	/**
	 * The bean only stores this reference; it never reads or closes the stream.
	 */
	public void setResponseStream(InputStream responseStream) {
		this.responseStream = responseStream;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getReturnvalue() {
		return returnvalue;
	}
	public void setReturnvalue(String returnvalue) {
		this.returnvalue = returnvalue;
	}
	public HashMap<String, ArrayList<String>> getHeader_multi() {
		return header_multi;
	}
	/**
	 * parserReturnXml does not check this flag, so it only matters to callers that read it.
	 */
	public boolean isReturnxml() {
		return returnxml;
	}
	public void setReturnxml(boolean returnxml) {
		this.returnxml = returnxml;
	}
	

	
}
