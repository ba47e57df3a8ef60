/*
 * Converts between a list of files and a list of path strings under one settings key.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stores a list of files in the settings as a list of their paths.
 */
final class FileListStorage {

  private FileListStorage() {
  }

  static void write(@NotNull PreferenceWriter writer, @NotNull String name, @NotNull List files) throws PreferenceException {
    final List<String> paths = new ArrayList<>();
    for (Iterator it = files.iterator(); it.hasNext();) {
      // getPath keeps paths as given, so a relative path is stored relative. An element that is
      // not a File throws ClassCastException.
      paths.add(((File) it.next()).getPath());
    }
    writer.writeList(name, paths);
  }

  /** The stored files; empty when the list is absent. */
  @NotNull
  static List<File> read(@NotNull PreferenceReader reader, @NotNull String name) throws PreferenceException {
    final List<File> files = new ArrayList<>();
    // The new list is the default for a missing key. Entries that are not strings are skipped
    // without notice.
    for (Object path : reader.readList(name, new ArrayList())) {
      if (path instanceof String) {
        files.add(new File((String) path));
      }
    }
    return files;
  }
}
