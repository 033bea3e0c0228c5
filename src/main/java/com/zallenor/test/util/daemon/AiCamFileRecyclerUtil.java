/*
 * Runs the AiCam file recycler batch through cmd.exe in its folder under the test daemon path,
 * with output and errors shown on this console, and blocks until it exits; main runs it once and
 * prints any failure.
 */
package com.zallenor.test.util.daemon;

import com.zallenor.qed.core.SystemEnviroment;

import java.io.File;

public class AiCamFileRecyclerUtil {
    public static void runAiCamFileRecycle() throws Exception {
        File file = new File(SystemEnviroment.getTestDaemonPath() + "/AiCamFileRecycler");
        Process ps = new ProcessBuilder("cmd.exe", "/c", "runAiCamFileRecycler.bat", "AiCamFileRecyclerConfig.xml")
                .directory(file)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        ps.waitFor();
    }

    public static void main(String[] args) {
        try {
            runAiCamFileRecycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
