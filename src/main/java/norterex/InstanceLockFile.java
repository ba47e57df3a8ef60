/*
 * Takes an exclusive OS lock on a file through a FileChannel, to tell whether this is the only
 * running instance. Once taken, the lock is kept in the object and in a static list, and nothing
 * here releases it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A lock file that only one running instance can hold. The lock is held until the process ends.
 */
public final class InstanceLockFile {
  // the locks taken, kept reachable: a collected channel closes its file and frees the lock
  private static final List<FileLock> held = new ArrayList<FileLock>();
  private final File file;
  private FileChannel channel;
  private FileLock lock;

  public InstanceLockFile(@NotNull File file) {
    this.file = file;
  }

  /**
   * Tries once to take the lock and tells whether this process holds it now. With deleteOnExit the
   * file is removed when the process ends.
   */
  public synchronized boolean tryLock(boolean deleteOnExit) {
    // A repeated call on the same object succeeds without locking again.
    if (lock != null) {
      return true;
    }

    try {
      final File parent = file.getAbsoluteFile().getParentFile();
      if (parent != null && !parent.isDirectory()) {
        // The result of mkdirs is not checked; if the folder is missing, opening the file below
        // throws an IOException and the method returns false.
        parent.mkdirs();
      }
      final FileChannel newChannel = new RandomAccessFile(file, "rw").getChannel();
      final FileLock newLock;
      try {
        newLock = newChannel.tryLock();
      }
      catch (OverlappingFileLockException e) {
        newChannel.close();
        return false;
      }
      // null means another process holds the lock; the channel is closed so no file handle stays
      // open.
      if (newLock == null) {
        newChannel.close();
        return false;
      }

      channel = newChannel;
      lock = newLock;
      synchronized (held) {
        held.add(newLock);
      }
      // The file is marked for deletion only after the lock is won, so a losing instance never
      // deletes the holder's file.
      if (deleteOnExit) {
        file.deleteOnExit();
      }
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }
}
