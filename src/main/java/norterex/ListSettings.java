/*
 * Converts in both directions between a list of files and the list of path strings kept under one
 * preference name, keeping their order.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stores a list of files in the preferences as their paths, and reads it back as files.
 */
final class ListSettings {
  private ListSettings() {
  }

  public static void write(@NotNull PreferenceWriter writer, @NotNull String name, @NotNull List files) throws PreferenceException {
    final List<String> paths = new ArrayList<String>();
    for (Object file : files) {
      // Each element must be a File; any other type fails with ClassCastException before anything
      // is written.
      paths.add(((File)file).getPath());
    }
    writer.writeList(name, paths);
  }

  /**
   * The stored files in their order; an absent list gives an empty one.
   */
  @NotNull
  public static List<File> read(@NotNull PreferenceReader reader, @NotNull String name) throws PreferenceException {
    final List<File> files = new ArrayList<File>();
    for (Object path : reader.readList(name, new ArrayList<Object>())) {
      // Null entries are skipped, and any other entry becomes a file made from its toString.
      if (path != null) {
        files.add(new File(path.toString()));
      }
    }
    return files;
  }
}
