/*
 * Runs the section record batch in its folder with output discarded, waits for it to exit, then
 * waits two more seconds. runSectionRecord does the same but drops any exception.
 */
package com.zallenor.test.util.daemon;

import com.zallenor.qed.core.SystemEnviroment;

import java.io.File;

public class SectionRecordUtil {
    /**
     * Synchronized, so concurrent callers in this JVM run the batch one at a time.
     */
    public synchronized static void sectionRecord() throws Exception {
        Runtime rt = Runtime.getRuntime();
        File file = new File(SystemEnviroment.getTestDaemonPath() + "/sectionrecord/");
        Process ps = rt.exec("cmd.exe /c run.bat > NUL 2>&1", null, file);
        ps.waitFor();
        Thread.sleep(2000);
    }

    public static void runSectionRecord() {
        try {
            sectionRecord();
        } catch (Exception e) {
        }
    }

    public static void main(String[] args) {
        try {
            sectionRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
