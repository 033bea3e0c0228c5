package com.zallenor.qed.constant;

/**
 * The environments the settings exist for; each has qed/env/&lt;name&gt;.properties and
 * qed/env/&lt;name&gt;-users.xml on the class path.
 */
public enum TestEnv {
	/**
	 * The names are the file names, so renaming one needs the files renamed.
	 */
	lab, staging
}
