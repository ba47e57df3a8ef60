/*
 * The constructor loads the file once if it is a regular file. If reading fails, it logs and
 * continues with no values. flush writes the values only while the file is still absent and its
 * directory exists, and release empties the values in memory. flush and release are synchronized
 * against each other.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * A properties file in the settings root, read when it is opened. Flushing writes it when it does
 * not exist yet, so a file copied in from an earlier version meanwhile is kept; releasing drops the
 * values read.
 */
public final class PropertiesFile {
  private final File file;
  private final Properties properties = new Properties();

  public PropertiesFile(@NotNull Listener2 dir, @NotNull String name) {
    file = new File(dir.getSettingsRoot(), name);
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        properties.load(in);
      }
      catch (IOException e) {
        LoggerFactory.getLogger("norterex.settings").warn("Could not read " + file, e);
      }
    }
  }

  public synchronized void flush() {
    // An existing file is never overwritten and a missing settings directory is never created. In
    // both cases flush returns without writing.
    if (file.exists() || !file.getParentFile().isDirectory()) {
      return;
    }

    try (OutputStream out = new FileOutputStream(file)) {
      // With a null comment, the file starts with only the timestamp line that Properties.store
      // always writes.
      properties.store(out, null);
    }
    catch (IOException e) {
      LoggerFactory.getLogger("norterex.settings").warn("Could not write " + file, e);
    }
  }

  public synchronized void release() {
    properties.clear();
  }
}
