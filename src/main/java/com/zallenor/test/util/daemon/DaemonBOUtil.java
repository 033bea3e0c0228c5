/*
 * Starts the DaemonBO batch in its folder, then waits a fixed time instead of waiting on the
 * process.
 */
package com.zallenor.test.util.daemon;

import com.zallenor.qed.core.SystemEnviroment;

import java.io.File;

public class DaemonBOUtil {
    private static final long waitDaemonTime = 60000;

    public static void runDaemonBO() throws Exception {
        long start = System.currentTimeMillis();
        long endTime = 0;
        Runtime rt = Runtime.getRuntime();
        File file = new File(SystemEnviroment.getTestDaemonPath() + "/daemonBO");
        rt.exec("cmd.exe /c DaemonBO.bat", null, file);
        // Sleeps for 60 seconds whether or not the batch has finished.
        Thread.sleep(waitDaemonTime);
    }

    public static void main(String[] args) {
        try {
            runDaemonBO();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
