/*
 * Matches file names by suffix: a leading star is dropped and the name must end with the rest.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file name pattern such as {@code *.txt}: matches the names that end with the text after the
 * star.
 */
final class SuffixPattern implements StringMatcher {

  @NotNull
  private final String pattern;

  SuffixPattern(@NotNull String pattern) {
    this.pattern = pattern;
  }

  @Override
  public boolean matches(@NotNull String text) {
    // "*.txt" matches "a.txt" through ".txt"; a pattern without a star must match as a whole
    // suffix, and "*" alone matches every name, since every string ends with "".
    return text.endsWith(pattern.startsWith("*") ? pattern.substring(1) : pattern);
  }

  @Override
  public String toString() {
    return pattern;
  }
}
