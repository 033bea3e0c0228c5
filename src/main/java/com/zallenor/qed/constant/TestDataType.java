package com.zallenor.qed.constant;

import com.zallenor.qed.core.IBean;

public class TestDataType implements IBean {

	private static final long serialVersionUID = 1L;


}
