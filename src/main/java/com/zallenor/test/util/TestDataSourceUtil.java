package com.zallenor.test.util;

import com.zallenor.qed.core.IBean;

public class TestDataSourceUtil implements IBean {

	private static final long serialVersionUID = 1L;


}
