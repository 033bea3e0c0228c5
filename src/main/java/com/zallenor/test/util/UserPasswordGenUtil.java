package com.zallenor.test.util;

import com.zallenor.qed.core.IBean;

public class UserPasswordGenUtil implements IBean {

	private static final long serialVersionUID = 1L;


}
