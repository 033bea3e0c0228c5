/*
 * Static checks for user ids and passwords: each returns false on null, and both pattern checks
 * also reject leading or trailing spaces.
 */
package com.zallenor.test.main;

public class UidPasswordUtils {

    public static boolean isAllowedUidLength(String userId) {
        if ( null == userId ) {
            return false;
        }
        return userId.length() >= 3 && userId.length() <= 250;
    }

    public static boolean isAllowedUidPattern(String userId) {
        if ( null == userId ) {
            return false;
        }
        // Only letters, digits, space, dot, @, hyphen and underscore are allowed; the trim
        // comparison rejects ids such as " bob", and a leading @ is refused separately.
        if (!userId.matches("[ .@\\-_a-zA-Z0-9]+") || userId.trim().length() != userId.length()) {
            return false;
        } else if (userId.startsWith("@")) {
            return false;
        }
        return true;      
    }
    
    public static boolean isAllowedPasswordLength(String hashPwd) {
        if ( null == hashPwd ) {
            return false;
        }
        return hashPwd.length() >= 8 && hashPwd.length() <= 25;
    }

    //[ .@\-\~\[\][+]\!\$()=_a-zA-Z0-9]+
    public static boolean isAllowedPasswordPattern(String hashPwd) {
        if ( null == hashPwd ) {
            return false;
        }
        if (!hashPwd.matches("[ .@\\-\\~\\[\\][+]\\!\\$()=_a-zA-Z0-9]+") || hashPwd.trim().length() != hashPwd.length()) {
            return false;
        }
        return true;
    }

    public static void main(String args[]) {
    	// "$.()+_][" has 8 characters, all in the allowed set, so both checks print true.
    	String hashpwd="$.()+_][";    
    	System.out.println( isAllowedPasswordPattern( hashpwd ) );
    	System.out.println( isAllowedPasswordLength( hashpwd ) );
    }
}
