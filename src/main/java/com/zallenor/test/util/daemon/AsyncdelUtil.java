/*
 * Runs the folder cleanup daemon inside this JVM with the asyncdel.xml config from the test daemon
 * path. The silent variant drops any exception, and wait_queue only pauses five seconds.
 */
package com.zallenor.test.util.daemon;

import com.asuscloud.tools.asyncdelete.FolderCleanupDaemon;
import com.zallenor.qed.core.SystemEnviroment;

public class AsyncdelUtil {
    /**
     * Static synchronized, so runs from different threads in this JVM go one at a time.
     */
    public synchronized static void runAsyncdel() throws Exception {
        String[] args = new String[1];
        args[0] = SystemEnviroment.getTestDaemonPath() + "/dbtools/asyncdel.xml";
        FolderCleanupDaemon.main(args);
    }

    public static void runAsyncdel_Silent() {
        try {
            runAsyncdel();
        } catch (Exception e) {
        }
    }

    public static void wait_queue() {
        try {
            Thread.sleep(5 * 1000);
        } catch (Exception e) {
        }
    }

    public static void main(String[] args) {
        try {
            runAsyncdel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
