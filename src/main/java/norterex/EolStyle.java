/*
 * Maps svn:eol-style strings to constants, with NONE for an absent property and INVALID for any
 * other string, and tests whether a string is one of the four accepted values.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The svn:eol-style property of a file: one of its four values, not given, or a value that is
 * none of them.
 */
public enum EolStyle {
  NATIVE("native"),
  LF("LF"),
  CRLF("CRLF"),
  CR("CR"),
  NONE(null),
  INVALID(null);

  @Nullable
  private final String value;

  EolStyle(@Nullable String value) {
    this.value = value;
  }

  /**
   * The property value, or null for NONE and INVALID.
   */
  @Nullable
  public String getValue() {
    return value;
  }

  public static EolStyle fromString(@Nullable String value) {
    if (value == null) {
      return NONE;
    }
    for (EolStyle style : values()) {
      // NONE and INVALID hold null, so they never match here; the test is case-sensitive, so "lf"
      // gives INVALID.
      if (value.equals(style.value)) {
        return style;
      }
    }
    return INVALID;
  }

  /**
   * Whether the value is one of the four that Subversion knows.
   */
  public static boolean isValidStyle(@Nullable String value) {
    final EolStyle style = fromString(value);
    return style != NONE && style != INVALID;
  }
}
