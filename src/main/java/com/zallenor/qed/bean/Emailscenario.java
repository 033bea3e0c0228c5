/*
 * Holds seven string properties and can be duplicated field for field through clone.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

/**
 * Implements Cloneable so that Object.clone, called from clone(), copies the fields instead of
 * throwing CloneNotSupportedException.
 */
public class Emailscenario implements IBean, Cloneable {

	private static final long serialVersionUID = 1L;

	private String algorithm;
	private String emailType;
	private String uritag;
	private String urivalue;
	private String immediate;
	private String scenario;
	private String serialNo;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getEmailType() {
		return emailType;
	}

	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}

	public String getUritag() {
		return uritag;
	}

	public void setUritag(String uritag) {
		this.uritag = uritag;
	}

	public String getUrivalue() {
		return urivalue;
	}

	public void setUrivalue(String urivalue) {
		this.urivalue = urivalue;
	}

	public String getImmediate() {
		return immediate;
	}

	public void setImmediate(String immediate) {
		this.immediate = immediate;
	}

	public String getScenario() {
		return scenario;
	}

	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	/**
	 * Covariant override returning Emailscenario, so callers need no cast; the copy is shallow,
	 * but every field is an immutable String, so a setter called on the copy never changes the
	 * original.
	 */
	@Override
	public Emailscenario clone() {
		try {
			return (Emailscenario) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; wrapping it unchecked lets
			// clone() drop the checked exception from its signature.
			throw new IllegalStateException(e);
		}
	}
}
