/*
 * Adds helpers on top of the preference reader and writer for types they have no method for. A
 * Date is kept as its epoch milliseconds through writeLong and getLong, and an enumerated value is
 * read back by name through EnumBase.parse.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores values that the preference writer has no form for: a date as its milliseconds, an
 * enumerated value as its name.
 */
final class PreferenceUtils {
  private PreferenceUtils() {
  }

  public static void writeDate(@NotNull PreferenceWriter writer, @NotNull String key, @Nullable Date date) {
    // A null date writes nothing, so reading it later gives the default.
    if (date != null) {
      writer.writeLong(key, date.getTime());
    }
  }

  /**
   * The date stored under the key; the default where none is stored.
   */
  @Nullable
  public static Date readDate(@NotNull PreferenceReader reader, @NotNull String key, @Nullable Date defaultValue) {
    // The presence check keeps an absent value from turning into a date at 0. A stored value that
    // isn't a whole number still yields a date, at the default's time, or at 0 when there is no
    // default.
    if (reader.readString(key, null) == null) {
      return defaultValue;
    }
    return new Date(reader.getLong(key, defaultValue != null ? defaultValue.getTime() : 0L));
  }

  /**
   * The value of the type whose name is stored under the key; the default where none is stored or
   * the name is none of the type's values.
   */
  @Nullable
  public static EnumBase readEnum(@NotNull PreferenceReader reader, @NotNull String key, @Nullable EnumBase defaultValue,
                                  @NotNull Class type) {
    final String name = reader.readString(key, null);
    if (name == null) {
      return defaultValue;
    }
    // A name that parse doesn't match for the type falls back to the default.
    final EnumBase value = EnumBase.parse(name, type);
    return value != null ? value : defaultValue;
  }
}
