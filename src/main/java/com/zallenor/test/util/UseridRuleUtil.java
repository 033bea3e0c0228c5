package com.zallenor.test.util;

/**
 * The user id forms the service derives from a given one: the private-cloud form of a domain
 * user (domain\\userid) and the renamed id of a deleted account (id#seq, the seq-th deletion of
 * that id; '#' is not allowed in a live user id, so a deleted id never clashes with one).
 */
public class UseridRuleUtil {

	private static final String DELETED_SEPARATOR = "#";
	private static final String DOMAIN_SEPARATOR = "\\";

	/** The id of the account deleted as the seq-th deletion of userid. */
	public static String getDeletedUserid(String seq, String userid) {
		// Example: seq "2", userid "u1" gives "u1#2".
		return userid + DELETED_SEPARATOR + seq;
	}

	/** The private-cloud id of a domain user id userid@domain: domain\\userid. */
	public static String getPrivateUserid(String domainUserid) {
		// The last '@' splits the id, so "a@b@dom" gives dom\a@b; an id with no '@' is returned
		// unchanged.
		int at = domainUserid.lastIndexOf('@');
		if (at < 0) {
			return domainUserid;
		}
		return getPrivateDomaineUserid(domainUserid.substring(at + 1), domainUserid.substring(0, at));
	}

	/** The private-cloud id of userid in domain: domain\\userid. */
	public static String getPrivateDomaineUserid(String domain, String userid) {
		return domain + DOMAIN_SEPARATOR + userid;
	}

	/** The deleted form of the private-cloud id of a domain user id (old rule). */
	public static String getDeletedpRrivateUserid(String seq, String domainUserid) {
		return getDeletedUserid(seq, getPrivateUserid(domainUserid));
	}

	/** The deleted form of the private-cloud id of userid in domain (new rule). */
	public static String getDeletedpRrivateDomainUserid(String seq, String domain, String userid) {
		return getDeletedUserid(seq, getPrivateDomaineUserid(domain, userid));
	}
}
