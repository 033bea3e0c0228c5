/*
 * A bean with no properties of its own, only its serialVersionUID.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Bind implements IBean {

	private static final long serialVersionUID = 1L;


}
