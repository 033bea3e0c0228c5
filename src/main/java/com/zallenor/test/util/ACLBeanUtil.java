package com.zallenor.test.util;

import com.zallenor.qed.bean.ACL;

/**
 * ACL entries of setacl for one user. A privilege is a sum of bits: 1 modify, 2 create, 4 read,
 * 8 contributor (edits what it contributed); 7 (all three of the first) is full control, as in
 * TestConstantCollection.ACL_*.
 */
public class ACLBeanUtil {
	private static final int MODIFY = 1;
	private static final int CREATE = 2;
	private static final int READ = 4;
	private static final int CONTRIBUTOR = 8;

	private static ACL getACL(String userid, int privilege) {
		ACL acl = new ACL();
		acl.setShareforuserid(userid);
		// The privilege is sent as decimal text, e.g. 8 | 2 | 4 is sent as "14".
		acl.setPrivilege(String.valueOf(privilege));
		return acl;
	}

	/** 7 */
	public static ACL getFullControl(String userid) {
		// The bits do not overlap, so OR equals the sum: 1 | 2 | 4 = 7.
		return getACL(userid, MODIFY | CREATE | READ);
	}

	/** Full control for a section (entry of the aclsection list): shareforuserid is the section name. */
	public static ACL getSectionFullControl(String section) {
		// A section takes the same entry as a user, with the section name in the shareforuserid
		// field.
		return getFullControl(section);
	}

	/** 4 */
	public static ACL getREADONLY(String userid) {
		return getACL(userid, READ);
	}

	/** 2 */
	public static ACL getCREATEONLY(String userid) {
		return getACL(userid, CREATE);
	}

	/** 6: members read and create. */
	public static ACL getMEMBERREADCreateReadONLY(String userid) {
		return getACL(userid, CREATE | READ);
	}

	/** 8 */
	public static ACL getCONTRIBUTORONLY(String userid) {
		return getACL(userid, CONTRIBUTOR);
	}

	/** 12 */
	public static ACL getCONTRIBUTOR_MEMBERREADONLY(String userid) {
		return getACL(userid, CONTRIBUTOR | READ);
	}

	/** 10 */
	public static ACL getCONTRIBUTOR_MEMBERCREATEONLY(String userid) {
		return getACL(userid, CONTRIBUTOR | CREATE);
	}

	/** 14: contributor who may create, members read. */
	public static ACL getCONTRIBUTORCREATEONLY_MEMBERREADONLY(String userid) {
		// 8 | 2 | 4 = 14.
		return getACL(userid, CONTRIBUTOR | CREATE | READ);
	}
}
