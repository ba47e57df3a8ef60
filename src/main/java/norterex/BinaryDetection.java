/*
 * Decides whether content is binary by looking for a zero byte within the first limit bytes, with
 * an exception for UTF-16 text unless git-compatible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells binary content from text by its first bytes: content with a NUL byte among them is
 * binary. Git-compatible detection looks at nothing else; otherwise text with a UTF-16 byte order
 * mark, which is full of NUL bytes, still counts as text. The compares read their two sides with
 * it as their options.
 */
final class BinaryDetection implements CompareOptions {
  private final int limit;
  private final boolean gitCompatible;

  /**
   * @param limit how many of the first bytes are inspected
   */
  BinaryDetection(int limit, boolean gitCompatible) {
    this.limit = limit;
    this.gitCompatible = gitCompatible;
  }

  BinaryDetection(int limit) {
    this(limit, false);
  }

  public boolean isBinary(@NotNull byte[] content) {
    // These are the two UTF-16 byte order marks, big- and little-endian; content shorter than two
    // bytes skips this check.
    if (!gitCompatible && content.length >= 2
        && ((content[0] == (byte)0xFE && content[1] == (byte)0xFF) || (content[0] == (byte)0xFF && content[1] == (byte)0xFE))) {
      return false;
    }
    // With limit 4 and bytes 41 42 43 44 00, the zero lies past the limit and the content counts
    // as text; empty content is always text.
    final int end = Math.min(content.length, limit);
    for (int i = 0; i < end; i++) {
      if (content[i] == 0) {
        return true;
      }
    }
    return false;
  }
}
