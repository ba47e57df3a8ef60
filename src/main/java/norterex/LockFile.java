/*
 * Takes non-blocking operating-system locks on files and keeps every lock taken in a static list
 * for the life of the process, so a lock is never released and another process keeps finding it
 * held.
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
 * An operating-system lock on a file that marks which process owns the command server. A lock
 * once taken is held until the process ends, so another instance finds it taken.
 */
final class LockFile {
  /**
   * Keeping the lock objects here keeps them and their open channels referenced; no code removes
   * them.
   */
  private static final List<FileLock> held = new ArrayList<FileLock>();

  private final File file;

  LockFile(@NotNull File file) {
    this.file = file;
  }

  /**
   * Takes the lock without waiting.
   *
   * @param shared whether other processes may hold a shared lock on the file at the same time
   * @return false if another process holds the lock or the file can't be opened
   */
  public boolean tryLock(boolean shared) {
    try {
      final File parent = file.getParentFile();
      if (parent != null) {
        // Missing parent folders are created; a failure shows up when the file is opened.
        parent.mkdirs();
      }
      final FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
      final FileLock lock;
      try {
        // Locks the whole file range; tryLock returns null when another process holds a
        // conflicting lock.
        lock = channel.tryLock(0L, Long.MAX_VALUE, shared);
      }
      catch (OverlappingFileLockException e) {
        channel.close();
        return false;
      }
      if (lock == null) {
        channel.close();
        return false;
      }
      synchronized (held) {
        held.add(lock);
      }
      return true;
    }
    catch (IOException e) {
      LoggerFactory.getLogger("norterex.server").warn("Couldn't lock " + file, e);
      return false;
    }
  }

  @Override
  public String toString() {
    return "LockFile[" + file + "]";
  }
}
