package com.zallenor.qed.annotation;

import com.zallenor.qed.core.IBean;

public class ExcludeFromXmlSuite implements IBean {

	private static final long serialVersionUID = 1L;


}
