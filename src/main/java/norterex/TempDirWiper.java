/*
 * Deletes each listed directory recursively and logs each attempt and any failure. It removes each
 * path from the session's temp directory set even when the wipe failed, locking that set for each
 * removal.
 */
package norterex;

import java.io.File;
import java.util.List;

final class TempDirWiper implements Runnable {TempDirWiper(java.util.List list, Session2 session) { this.paths = list; this.session = session;

		this.log = LoggerFactory.getLogger("tempDirWipe");
	}

	@Override
	public void run() {
		for (String tempDir : (List<String>) paths) {
			log.info("Wiping temp dir " + tempDir);
			if (!FileUtil.deleteRecursively(new File(tempDir))) {
				log.warn("Could not successfully wipe temp dir " + tempDir);
			}
			synchronized (session.getTempDirs()) {
				session.getTempDirs().remove(tempDir);
			}
		}
	}
	private final Logger2 log;

	final java.util.List paths;

	final Session2 session;
}
