// Stand-in for com.asuscloud.tools.filetrunkdelete.FileTrunkDeleteDaemon, the service's file trunk delete daemon (removes the trunks of unfinished uploads),
// which runs inside the service's own installation and is not served by any registry. Plain: it
// reads the configuration file it is given (a missing one is reported) and touches no data.
package com.asuscloud.tools.filetrunkdelete;

import java.io.File;
import java.nio.file.Files;

/**
 * Plain stand-in of the daemon: main(args) takes the configuration path in args[0].
 */
public class FileTrunkDeleteDaemon {

	public static void main(String[] args) throws Exception {
		if (args == null || args.length == 0) {
			System.out.println("FileTrunkDeleteDaemon: no configuration file given");
			return;
		}
		File config = new File(args[0]);
		if (!config.isFile()) {
			System.out.println("FileTrunkDeleteDaemon: configuration " + config.getPath() + " not found; nothing done");
			return;
		}
		byte[] content = Files.readAllBytes(config.toPath());
		System.out.println("FileTrunkDeleteDaemon: configuration " + config.getPath() + " (" + content.length
				+ " bytes) read; nothing to do in the stand-in");
	}
}
