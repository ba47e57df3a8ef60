/*
 * Stores an enumerated value as its name string and reads it back by matching that name against a
 * list of values the caller supplies.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores an enumerated value under its name, and reads it back as one of the given values.
 */
final class PreferenceHelper {
  private PreferenceHelper() {
  }

  public static void write(@NotNull PreferenceWriter writer, @NotNull String key, @Nullable EnumBase value) {
    // A null value writes nothing, so a later read returns the default.
    writer.writeString(key, value != null ? value.getName() : null);
  }

  /**
   * The value whose name is stored under the key; the default where none is stored or the name
   * is none of the values.
   */
  @Nullable
  public static EnumBase read(@NotNull PreferenceReader reader, @NotNull String key, @Nullable EnumBase defaultValue,
                              @NotNull List values) {
    final String name = reader.readString(key, null);
    // The first value whose name equals the stored one wins. With nothing stored the name is null,
    // which equals no name, so the default comes back. Every element of the list must be an
    // EnumBase or the cast fails.
    for (Object value : values) {
      if (((EnumBase)value).getName().equals(name)) {
        return (EnumBase)value;
      }
    }
    return defaultValue;
  }
}
