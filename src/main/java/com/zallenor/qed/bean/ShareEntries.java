/*
 * An IBean with no fields or methods of its own beyond the serialization constant.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ShareEntries implements IBean {

	private static final long serialVersionUID = 1L;


}
