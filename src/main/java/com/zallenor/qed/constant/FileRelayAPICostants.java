/*
 * Holds only NodeType, which tells folders, files and unknown nodes apart.
 */
package com.zallenor.qed.constant;

public class FileRelayAPICostants {

	public enum NodeType {
		SYSTEM_FOLDER, SYSTEM_FILE, SYSTEM_UNKNOWN
	}
}
