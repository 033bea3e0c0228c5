/*
 * Looks up the cmsbackend.CmsNewcontents API definition and builds its request text without
 * sending anything; newcontents discards that text and always returns 0.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

public class CMSBackendApi implements TestConstantCollection {
    
    public static int newcontents() throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("cmsbackend.CmsNewcontents");
        api.getRequest().toString();
        return 0;
    }

}
