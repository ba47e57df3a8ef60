/*
 * File lists pass through one static FilePathMapper: writeList maps each File to a path string and
 * hands the list to the writer, and readList maps each stored item back to a File and appends it.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Writes and reads lists of files in settings documents. A file is stored as a list item holding
 * its path in the form of the path mapper that the settings were registered with (so that the
 * home directory is written as "~"), and read back through the same mapper.
 */
public final class SettingsHelper {

  /**
   * Shared by all callers; the last register call wins, and the tilde mapper is used until then.
   */
  private static volatile FilePathMapper pathMapper = TildeFilePathMapper.create();

  private SettingsHelper() {
  }

  /**
   * Registers the mapper of the settings that the builder describes; their file lists are written
   * and read through it.
   */
  public static void register(@NotNull FilePathMapper mapper, @NotNull SettingsBuilder builder) {
    pathMapper = mapper;
  }

  public static void writeList(@NotNull PreferenceWriter writer, @NotNull String name, @NotNull Collection files) throws PreferenceException {
    // Read once into a local, so a register call on another thread cannot switch mappers partway
    // through one list.
    final FilePathMapper mapper = pathMapper;
    final List<String> paths = new ArrayList<String>();
    for (Iterator it = files.iterator(); it.hasNext(); ) {
      // Every element must be a File, or the cast throws ClassCastException.
      paths.add(mapper.mapToPath((File)it.next()));
    }
    writer.writeList(name, paths);
  }

  /**
   * Adds the files of the named list to files.
   */
  public static void readList(@NotNull PreferenceReader reader, @NotNull String name, @NotNull Collection files) throws PreferenceException {
    final FilePathMapper mapper = pathMapper;
    for (Object path : reader.readList(name, new ArrayList<Object>())) {
      // Null items are skipped; every other item is mapped from its toString.
      if (path != null) {
        files.add(mapper.mapToFile(path.toString()));
      }
    }
  }
}
