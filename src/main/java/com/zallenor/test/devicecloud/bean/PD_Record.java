/*
 * Declares no fields or methods beyond its serialVersionUID.
 */
package com.zallenor.test.devicecloud.bean;

import com.zallenor.qed.core.IBean;

public class PD_Record implements IBean {

	private static final long serialVersionUID = 1L;


}
