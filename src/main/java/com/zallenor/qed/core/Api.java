package com.zallenor.qed.core;

import java.util.ArrayList;
import java.util.List;

import com.zallenor.qed.client.ClientType;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.URLParameter;

/**
 * One API call: the request, response and header sets, the cookie, and how to send it (method,
 * ssl, encryption, parameter builders). Made by SystemEnviroment.getApi; sent by
 * HttpClientService.process, which reads this state when it runs.
 */
public class Api {
	private final String name;
	private final String uri;
	private final FieldSet request;
	private final FieldSet response;
	private final FieldSet header;
	private ACookie cookie;
	/**
	 * POST by default; isPost() is still false when type is UrlGet.
	 */
	private boolean post = true;
	/**
	 * Stored as text and compared as text in isPost().
	 */
	private String type = ClientType.Default.toString();
	private boolean ssl;
	private boolean encrypt;
	private boolean gzipRsp;
	private boolean respFile;
	private boolean readreponse;
	/**
	 * The cookie is sent by default when one is set.
	 */
	private boolean includecookie = true;
	private String fileName;
	private URLParameter parameter;
	private final List<IParameterBuilder> builders = new ArrayList<IParameterBuilder>();

	private String lastUrl;
	/**
	 * -1 until the client records an exchange.
	 */
	private int lastHttpCode = -1;
	private String lastBody;
	private String lastError;

	Api(String name, String uri, FieldSet request, FieldSet response, FieldSet header) {
		this.name = name;
		this.uri = uri;
		this.request = request;
		this.response = response;
		this.header = header;
		response.setRequestSet(request);
	}

	public String getName() {
		return name;
	}

	/** The path of the API, such as /folder/create/. */
	public String getUri() {
		return uri;
	}

	public FieldSet getRequest() {
		return request;
	}

	public FieldSet getReponse() {
		return response;
	}

	/** The HTTP request headers (name = header name). */
	public FieldSet getHeader() {
		return header;
	}

	public ACookie getCookie() {
		return cookie;
	}

	public void setCookie(ACookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * Bean getters go into the request fields of the same name; the request is not reset, and
	 * null bean values leave the earlier values.
	 */
	public void initialRequest(Object bean) {
		request.bindFromObject(bean);
	}

	/** Binds the bean into the nested set of the request field (provision, packageinfo ...). */
	public void initialRequest(String field, Object bean) {
		request.bindrefTypeFromObject(field, bean);
	}

	/** A process run by validation(); null is ignored. */
	public void addValidationProcess(IValidationProcess process) {
		response.addValidationProcess(process);
	}

	/** 0 when the response passes the definition's rules and the added processes. */
	public int validation() {
		return response.validation();
	}

	public String getValidationMessage() {
		return name + ": " + response.getErromsg();
	}

	public String getStatusCodeMessage() {
		return getMessage(null);
	}

	/** The text plus the API name, URL, HTTP code, status and the start of the reply. */
	public String getMessage(String text) {
		StringBuilder sb = new StringBuilder();
		if (text != null)
			sb.append(text).append(" | ");
		// Before any exchange this shows url=null http=-1.
		sb.append(name).append(" url=").append(lastUrl).append(" http=").append(lastHttpCode)
				.append(" status=").append(response.getStatus());
		if (lastError != null)
			sb.append(" error=").append(lastError);
		// The reply text is cut to 300 characters plus "...".
		if (lastBody != null)
			sb.append(" body=").append(lastBody.length() > 300 ? lastBody.substring(0, 300) + "..." : lastBody);
		return sb.toString();
	}

	/** Records the last exchange for the messages (called by the client). */
	public void setLastExchange(String url, int httpCode, String body, String error) {
		this.lastUrl = url;
		this.lastHttpCode = httpCode;
		this.lastBody = body;
		this.lastError = error;
	}

	/** Request fields travel as URL query built by these, not as an XML body. */
	public void addParameterBuilder(IParameterBuilder builder) {
		if (builder != null)
			builders.add(builder);
	}

	public List<IParameterBuilder> getParameterBuilders() {
		// The live list: the client sees changes at send time, and an empty list makes a POST
		// carry the XML body.
		return builders;
	}

	public String getType() {
		return type;
	}

	/** ClientType.UrlGet sends a GET. */
	public void setType(String type) {
		this.type = type;
	}

	public boolean isPost() {
		// e.g. post true with type UrlGet gives false; post false always gives false.
		return post && !ClientType.UrlGet.toString().equals(type);
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public boolean isGzipRsp() {
		return gzipRsp;
	}

	public void setGzipRsp(boolean gzipRsp) {
		this.gzipRsp = gzipRsp;
	}

	public boolean isRespFile() {
		return respFile;
	}

	/** The reply is not parsed; its bytes stay in the client's getResponse(). */
	public void setRespFile(boolean respFile) {
		this.respFile = respFile;
	}

	public boolean isReadreponse() {
		return readreponse;
	}

	/** Read the body of a 3xx reply too (the client always reads it). */
	public void setReadreponse(boolean readreponse) {
		this.readreponse = readreponse;
	}

	public boolean isIncludecookie() {
		return includecookie;
	}

	public void setIncludecookie(boolean includecookie) {
		this.includecookie = includecookie;
	}

	public String getFileName() {
		return fileName;
	}

	/** A file name added to the URI path. */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public URLParameter getParameter() {
		return parameter;
	}

	/** Extra query parameters. */
	public void setParameter(URLParameter parameter) {
		this.parameter = parameter;
	}

	@Override
	public String toString() {
		return name + " " + uri;
	}
}
