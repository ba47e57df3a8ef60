/*
 * Holds one attribute entry value as a string. of() returns the shared SET, UNSET or DECIDED
 * constant for their strings and a new object for any other string, so only those three can be
 * compared with ==; other values need equals.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value of an attribute entry such as "text", "eol" or "svneol": set, unset, or a string.
 * DECIDED is the "svneol" value that leaves the Subversion properties to the "text" and "eol"
 * entries.
 */
public final class EolValue {
  public static final EolValue SET = new EolValue("set");
  public static final EolValue UNSET = new EolValue("unset");
  public static final EolValue DECIDED = new EolValue("decided");

  @NotNull
  private final String string;

  private EolValue(@NotNull String string) {
    this.string = string;
  }

  /**
   * The value with the string; the constants for their own strings.
   */
  @NotNull
  public static EolValue of(@NotNull String string) {
    // Only these three strings map to shared objects; e.g. two calls of of("auto") give two
    // distinct objects.
    for (EolValue constant : new EolValue[]{SET, UNSET, DECIDED}) {
      if (constant.string.equals(string)) {
        return constant;
      }
    }
    return new EolValue(string);
  }

  @NotNull
  public String getString() {
    return string;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    // Equality and hashCode use only the string, so those two "auto" objects are equal and hash
    // alike.
    return o instanceof EolValue && ((EolValue) o).string.equals(string);
  }

  @Override
  public int hashCode() {
    return string.hashCode();
  }

  @Override
  public String toString() {
    return string;
  }
}
