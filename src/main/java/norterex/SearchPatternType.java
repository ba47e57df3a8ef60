/*
 * Three match modes, written to preferences as the constant's name and read back by matching that
 * name exactly.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How typed text matches file names when searching files: at the start of the name, the default
 * match, or at its end. Stored in the preferences by constant name.
 */
public enum SearchPatternType {
  FIRST,
  DEFAULT,
  LAST;

  public static void write(@NotNull PreferenceWriter writer, @NotNull String name, @Nullable SearchPatternType value) {
    // A null value is written as a null string, which read then treats as absent.
    writer.writeString(name, value != null ? value.name() : null);
  }

  /**
   * Gives the default value when the key is absent or holds an unknown name.
   */
  public static SearchPatternType read(@NotNull PreferenceReader reader, @NotNull String name, @Nullable SearchPatternType defaultValue) {
    final String value = reader.readString(name, null);
    if (value == null) {
      return defaultValue;
    }
    // The comparison is case-sensitive, so "first" does not match FIRST and read returns the
    // default.
    for (SearchPatternType type : values()) {
      if (type.name().equals(value)) {
        return type;
      }
    }
    return defaultValue;
  }
}
