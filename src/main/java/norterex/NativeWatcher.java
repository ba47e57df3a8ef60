/*
 * start opens a directory handle and launches a daemon thread that runs run. run loops on
 * ReadDirectoryChangesW over the whole subtree, turns each batch into FileEvents and passes them
 * to the monitor's dispatchChange. stop sets the volatile stopped flag and closes the handle. run
 * checks that flag after every read, so the failure that closing causes is not logged and no batch
 * is dispatched after stopping. run uses the handle start stored, so start must come first.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;

import org.jetbrains.annotations.NotNull;

/**
 * Watches a whole drive root (or UNC path) on Windows with ReadDirectoryChangesW on its own thread,
 * and hands each batch of changes to the monitor. A batch that overflowed the buffer reports the
 * whole root as changed.
 */
final class NativeWatcher implements Runnable {
	private static final Logger2 LOG = LoggerFactory.getLogger("sc.file.monitor");
	private static final int NOTIFY_FILTER = WinNT.FILE_NOTIFY_CHANGE_NAME | WinNT.FILE_NOTIFY_CHANGE_ATTRIBUTES
			| WinNT.FILE_NOTIFY_CHANGE_SIZE | WinNT.FILE_NOTIFY_CHANGE_LAST_WRITE | WinNT.FILE_NOTIFY_CHANGE_CREATION;

	private final File root;
	private final WindowsDirectoryMonitor monitor;
	private final int bufferSize;
	private WinNT.HANDLE handle;
	private volatile boolean stopped;

	NativeWatcher(@NotNull File root, @NotNull WindowsDirectoryMonitor monitor, int bufferSize) {
		this.root = root;
		this.monitor = monitor;
		this.bufferSize = bufferSize;
	}

	/** Opens the root and starts reading its changes on a daemon thread. */
	synchronized void start() throws IOException {
		// FILE_FLAG_BACKUP_SEMANTICS lets CreateFile open a directory, and the share flags let
		// other programs go on reading, writing and deleting in it.
		handle = Kernel32.INSTANCE.CreateFile(root.getAbsolutePath(), WinNT.FILE_LIST_DIRECTORY,
				WinNT.FILE_SHARE_READ | WinNT.FILE_SHARE_WRITE | WinNT.FILE_SHARE_DELETE, null,
				WinNT.OPEN_EXISTING, WinNT.FILE_FLAG_BACKUP_SEMANTICS, null);
		if (WinBase.INVALID_HANDLE_VALUE.equals(handle)) {
			throw new IOException("Could not open " + root + " for watching (error " + Kernel32.INSTANCE.GetLastError() + ")");
		}
		final Thread thread = new Thread(this, "File watcher " + root);
		thread.setDaemon(true);
		thread.start();
	}

	/** Ends the watching; closing the handle ends a read that is waiting. */
	synchronized void stop() {
		stopped = true;
		if (handle != null) {
			Kernel32.INSTANCE.CloseHandle(handle);
			handle = null;
		}
	}

	@Override
	public void run() {
		final WinNT.HANDLE directory;
		// Read under the same lock start holds, so this thread sees the handle start stored.
		synchronized (this) {
			directory = handle;
		}
		// One native buffer of bufferSize bytes is reused for every read.
		final WinNT.FILE_NOTIFY_INFORMATION buffer = new WinNT.FILE_NOTIFY_INFORMATION(bufferSize);
		final IntByReference returned = new IntByReference();
		while (!stopped) {
			if (!Kernel32.INSTANCE.ReadDirectoryChangesW(directory, buffer, buffer.size(), true, NOTIFY_FILTER, returned, null, null)) {
				if (!stopped) {
					LOG.warn("Watching " + root + " failed (error " + Kernel32.INSTANCE.GetLastError() + ")");
				}
				return;
			}

			final List events = new ArrayList();
			// Zero bytes returned is how the overflow shows up.
			if (returned.getValue() == 0) {
				events.add(new FileEvent(root, Detail.DIRECTORY));
			}
			else {
				// Copies the native records into the Java fields; next then walks the chained
				// records until none is left.
				buffer.read();
				for (WinNT.FILE_NOTIFY_INFORMATION info = buffer; info != null; info = info.next()) {
					// Changed contents are modifications; added, removed and renamed names change
					// the structure.
					final Detail kind = info.Action == WinNT.FILE_ACTION_MODIFIED ? Detail.MODIFIED : Detail.STRUCTURE_CHANGED;
					events.add(new FileEvent(new File(root, info.getFilename()), kind));
				}
			}
			if (!stopped) {
				monitor.dispatchChange(events);
			}
		}
	}
}
