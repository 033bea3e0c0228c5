package com.zallenor.test.util.db;

import java.io.File;

public class WfbSchedulerUtil {

	/**
	 * Runs the wfbscheduler batch file and waits for it to finish.
	 */
	public static void runWfbSchedulerProcessor() throws Exception{
		 // Retrieve the Runtime object
	    Runtime rt = Runtime.getRuntime();
	 
	    // Execute the command in the wfbscheduler directory
	    File file = new File("d:/workspace/qedtest/QEDlibs/wfbscheduler");
	    
	    // The batch file is resolved against the working directory passed here, so it must sit in
	    // that folder; the null environment makes the child inherit this process's variables.
	    Process ps = rt.exec("cmd.exe /c wfbscheduler.bat > NUL 2>&1",null,file);
	    // Blocks until the batch exits; its exit code is ignored and its output goes to NUL, so a
	    // full pipe cannot block it.
	    ps.waitFor();
	}
	
	public static void main(String [] args){
		try {
			WfbSchedulerUtil.runWfbSchedulerProcessor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
