/*
 * Runs the file trunk delete daemon inside this JVM with the filetrunkdel.xml config from the test
 * daemon path. The silent variant drops any exception, and wait_queue only pauses five seconds.
 */
package com.zallenor.test.util.daemon;

import com.asuscloud.tools.filetrunkdelete.FileTrunkDeleteDaemon;
import com.zallenor.qed.core.SystemEnviroment;

public class FileTrunkCleanerUtil {
    /**
     * Static synchronized, so runs from different threads in this JVM go one at a time.
     */
    public synchronized static void runTrunkCleaner() throws Exception {
        String[] args = new String[1];
        args[0] = SystemEnviroment.getTestDaemonPath() + "/dbtools/filetrunkdel.xml";
        FileTrunkDeleteDaemon.main(args);
    }

    public static void runTrunkCleaner_Silent() {
        try {
            runTrunkCleaner();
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
            runTrunkCleaner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
