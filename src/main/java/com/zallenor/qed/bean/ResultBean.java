package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reply with an int status, a log message and extra named values.
 */
public class ResultBean implements IBean {

	private static final long serialVersionUID = 1L;

	private int status;
	private String logmessage;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLogmessage() {
		return logmessage;
	}

	public void setLogmessage(String logmessage) {
		this.logmessage = logmessage;
	}

	/**
	 * Named reply values besides the status, in the order they were put.
	 */
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Putting a name again replaces its value but keeps its first position in the order.
	 */
	public void put(String name, Object value) {
		values.put(name, value);
	}

	/**
	 * The value put under name as text: null when absent or null, a String as is, anything else
	 * through toString().
	 */
	public String get(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * Returns null both when the name is absent and when null was put under it.
	 */
	public Object getObject(String name) {
		return values.get(name);
	}
}
