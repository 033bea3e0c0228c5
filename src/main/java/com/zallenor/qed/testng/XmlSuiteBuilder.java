package com.zallenor.qed.testng;

import com.zallenor.qed.core.IBean;

public class XmlSuiteBuilder implements IBean {

	private static final long serialVersionUID = 1L;


}
