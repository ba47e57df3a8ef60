/*
 * Saves a File as its path string under a preference name and reads it back, creating a File from
 * whatever string is found.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores a file setting as its path in the preferences.
 */
public final class FilePreferences {
  private FilePreferences() {
  }

  /**
   * Writes the file's path; nothing is written for no file.
   */
  public static void write(@NotNull PreferenceWriter writer, @NotNull String name, @Nullable File file) {
    // A null file passes null as the value, and the writer decides how a null value is stored.
    writer.writeString(name, file != null ? file.getPath() : null);
  }

  /**
   * The file at the stored path, or defaultValue when none is stored.
   */
  @Nullable
  public static File read(@NotNull PreferenceReader reader, @NotNull String name, @Nullable File defaultValue) {
    // A null fallback marks "nothing stored", so the caller's defaultValue is used only then,
    // never for a stored path.
    final String path = reader.readString(name, null);
    return path != null ? new File(path) : defaultValue;
  }
}
