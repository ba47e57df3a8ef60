/*
 * Holds whether path names are stored as Unicode. The private constructor leaves DEFAULT, whose
 * flag is true, as the only instance.
 */
package norterex;

/**
 * How a repository encodes what it stores beside the file content: whether its path names are
 * Unicode (UTF-8), as Git writes them by default.
 */
public final class EncodingInfo {
  /** Path names in UTF-8. */
  public static final EncodingInfo DEFAULT = new EncodingInfo(true);

  private final boolean unicodeNames;

  private EncodingInfo(boolean unicodeNames) {
    this.unicodeNames = unicodeNames;
  }

  public boolean isUnicodeNames() {
    return unicodeNames;
  }
}
