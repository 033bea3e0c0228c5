/*
 * Returns the default generator with the token already set, since its constructor is
 * package-private.
 */
package com.zallenor.test.webrelay.util.version;

import com.zallenor.qed.bean.Token;

public class VersionFileFactory {
    public static AVersionFileGenerator getDefaultVersionFileCreater(Token token) {
        AVersionFileGenerator creator = new DefaultAVersionFileGenerator();
        creator.setToken(token);
        return creator;
    }
}
