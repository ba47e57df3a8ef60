/*
 * Tries to remove the temporary directories recorded in the session, then warns about or wipes the
 * ones left over. Afterwards it records the current temp directories again and saves the settings.
 * Access to the shared set is synchronized on the set itself, the same lock TempDirWiper uses.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class TempDirCleaner implements Runnable {
	/**
	 * @see Runnable#run()
	 */
	@Override
	public void run() {
		// Runs at the lowest thread priority, so this cleanup yields to other work.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		final Set<String> tempDirs = session.getTempDirs();
		List<String> filteredTempDirs;
		synchronized (tempDirs) {
			for (Iterator<String> icon = tempDirs.iterator(); icon.hasNext();) {
				final String dir = icon.next();
				File file = new File(dir);
				// Entries that no longer exist as directories are simply dropped.
				if (!file.isDirectory()) {
					icon.remove();
					continue;
				}
				// File.delete removes only empty directories, so in e4j directories on Windows
				// these two files are deleted first.
				if (Platform.isWindows() && file.getName().startsWith("e4j")) {
					new File(file, "i4jdel.exe").delete();
					new File(file, "exe4jlib.jar").delete();
				}
				if (file.delete()) {
					icon.remove();
					continue;
				}
				// If trash is unavailable or the move fails, the entry stays and ends up in the
				// leftover list.
				if (TrashUtils.isTrashAvailable()) {
					try {
						TrashUtils.moveFilesToTrash(new File[] { file });
						icon.remove();
						log.info("Moved directory " + file + " to trash");
					} catch (final IOException e) {
						log.warn("Could not move directory " + file + " to trash - asking user", e);
					}
				}
			}
			filteredTempDirs = new ArrayList<String>(tempDirs);
			// Sorting makes the list order, and so the hashCode used in the notification id, the
			// same for the same set of directories.
			Collections.sort(filteredTempDirs);
		}

		if (filteredTempDirs.size() > 0) {
			final boolean autodelete = ConfigReader.readBoolean("startup.wipeTempDirs", false);
			if (autodelete) {
				NorteRexLauncher.registerListenerFor(filteredTempDirs, config, session);
			} else {
				messages.publish(new TempDirWarningDialog(this, "wipeTempDirs-" + filteredTempDirs.hashCode(), null,
						"Temporary director" + (filteredTempDirs.size() > 1 ? "ies" : "y") + " not removed correctly",
						NotificationKind.WARNING, null, true, filteredTempDirs));
			}
		}

		synchronized (tempDirs) {
			// add the temp root directory to the list again
			tempDirs.add(TempDirectory.get().getAbsolutePath());

			// add the exe4j temp dir, if one is set
			String exe4jTmp = System.getProperty("exe4j.tempDir");
			if (exe4jTmp != null) {
				tempDirs.add(exe4jTmp);
			}
		}

		startup.save();
	}
	TempDirCleaner(NorteRexLauncher owner, Session2 session, Config2 config, NotificationRegistry registry, AppSettings settings) {
		super(); this.app=owner; this.session=session; this.config=config; this.messages=registry; this.startup=settings;
		this.log = LoggerFactory.getLogger("deleteTempDirs");
	}

	final NotificationRegistry messages;
	final Session2 session;
	final AppSettings startup;
	private final Logger2 log;

	final Config2 config;

	final NorteRexLauncher app;
}
