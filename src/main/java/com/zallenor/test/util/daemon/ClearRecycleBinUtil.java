/*
 * Runs the recycle bin clearing batch through cmd.exe in the spacecollector folder and blocks
 * until it exits.
 */
package com.zallenor.test.util.daemon;

import com.zallenor.qed.core.SystemEnviroment;

import java.io.File;

public class ClearRecycleBinUtil {
    public static void runClearRecycleBin() throws Exception {
        Runtime rt = Runtime.getRuntime();
        File file = new File(SystemEnviroment.getTestDaemonPath() + "/spacecollector");
        // cmd handles the redirection to NUL, so the batch's output never reaches this console.
        Process ps = rt.exec("cmd.exe /c ClearRecycleBin.bat clearrecyclebin.xml > NUL 2>&1", null, file);
        ps.waitFor();
    }

    public static void main(String[] args) {
        try {
            runClearRecycleBin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
