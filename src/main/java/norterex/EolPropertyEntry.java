/*
 * Pairs a key with an optional EolValue, and toString renders it in attribute syntax. Example: for
 * key text, SET gives "text", UNSET gives "-text", null gives "!text", and any other value gives
 * "text=" followed by its string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One attribute entry of a path, such as "text", "eol" or "svneol", with its value; written as
 * in an attributes file: "key" when set, "-key" when unset, "key=value", or "!key" when not given.
 */
public final class EolPropertyEntry {
  @NotNull
  private final String key;
  @Nullable
  private final EolValue value;

  public EolPropertyEntry(@NotNull String key, @Nullable EolValue value) {
    this.key = key;
    this.value = value;
  }

  @NotNull
  public String getKey() {
    return key;
  }

  @Nullable
  public EolValue getValue() {
    return value;
  }

  @Override
  public String toString() {
    if (value == null) {
      return "!" + key;
    }
    if (value == EolValue.SET) {
      return key;
    }
    if (value == EolValue.UNSET) {
      return "-" + key;
    }
    return key + "=" + value.getString();
  }
}
