/*
 * Names the line endings a text can have or an attribute can ask for, and converts between them
 * and EolValue. Only LF and CRLF carry an attribute value and a separator; NONE and UNDETERMINED
 * describe detected content, while UNSET and UNDEF describe the state of the eol attribute.
 * toValue and fromValue round-trip LF, CRLF, UNSET and UNDEF.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text's line ending: as found in its content, or as the "eol" entry of a file's attributes
 * asks for it.
 */
public enum LineEnding {
  LF("LF", "lf", "\n"),
  CRLF("CRLF", "crlf", "\r\n"),
  /** The content holds no line break. */
  NONE("none", null, null),
  /** The content mixes line breaks, so no single one stands for it. */
  UNDETERMINED("mixed", null, null),
  /** The "eol" entry is unset. */
  UNSET("unset", null, null),
  /** The "eol" entry is not given. */
  UNDEF("undefined", null, null);

  /**
   * The ending that applies when neither attributes nor configuration name one: the platform's.
   */
  public static final LineEnding DEFAULT = "\r\n".equals(System.lineSeparator()) ? CRLF : LF;

  private final String displayName;
  private final String attributeValue;
  private final String separator;

  LineEnding(@NotNull String displayName, @Nullable String attributeValue, @Nullable String separator) {
    this.displayName = displayName;
    this.attributeValue = attributeValue;
    this.separator = separator;
  }

  /**
   * The characters that end a line, or null where no single line break stands for the ending.
   */
  @Nullable
  public String getValue() {
    return separator;
  }

  /**
   * The separator that text is written with, or null where no single line break stands for the
   * ending.
   */
  @Nullable
  public CharsetSpec getSeparator() {
    // Null for the four endings without a separator, so callers must handle NONE, UNDETERMINED,
    // UNSET and UNDEF.
    return separator != null ? CharsetSpec.of(separator) : null;
  }

  /**
   * The value of the "eol" entry for the ending: lf or crlf, unset, or null when not given.
   */
  @Nullable
  public static EolValue toValue(@NotNull LineEnding lineEnding) {
    if (lineEnding.attributeValue != null) {
      return EolValue.of(lineEnding.attributeValue);
    }
    // NONE, UNDETERMINED and UNDEF have no attribute form and give null.
    return lineEnding == UNSET ? EolValue.UNSET : null;
  }

  /**
   * The ending an "eol" entry asks for; an entry that is not given, or that names no known
   * ending, gives UNDEF.
   */
  @NotNull
  public static LineEnding fromValue(@Nullable EolValue value) {
    if (value == null) {
      return UNDEF;
    }
    if (value == EolValue.UNSET) {
      return UNSET;
    }
    final String text = value.getString();
    // Only endings with an attribute value can match, so NONE and UNDETERMINED are never returned;
    // for example "crlf" gives CRLF, and any unlisted text gives UNDEF.
    for (LineEnding lineEnding : values()) {
      if (lineEnding.attributeValue != null && lineEnding.attributeValue.equals(text)) {
        return lineEnding;
      }
    }
    return UNDEF;
  }

  @Override
  public String toString() {
    // Shows the display name, such as "mixed" for UNDETERMINED, rather than the constant name.
    return displayName;
  }
}
