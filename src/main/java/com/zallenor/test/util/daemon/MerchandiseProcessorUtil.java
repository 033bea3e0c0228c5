/*
 * Removes other-area accounts, then runs the merchandise processor batch in its folder with output
 * discarded and waits for it to exit.
 */
package com.zallenor.test.util.daemon;

import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.util.db.AttachableAreaUtil;

import java.io.File;

public class MerchandiseProcessorUtil {
    public static void runMerchandiseProcessor() throws Exception {
        // Done first, so the batch starts only after those accounts are removed.
        AttachableAreaUtil.remove_OtherAreaAccount();
        Runtime rt = Runtime.getRuntime();
        File file = new File(SystemEnviroment.getTestDaemonPath() + "/merchandise");
        Process ps = rt.exec("cmd.exe /c runMerchandiseProcessor.bat MerchandiseProcessorConfig.xml > NUL 2>&1", null, file);
        ps.waitFor();
    }

    public static void main(String[] args) {
        try {
            runMerchandiseProcessor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
