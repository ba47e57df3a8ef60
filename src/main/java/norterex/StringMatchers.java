/*
 * Holds three flags fixed at creation. forPattern turns each pattern into one compiled regular
 * expression, wrapped in a StringMatcher lambda.
 */
package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Makes {@link StringMatcher}s for patterns typed by the user, with the chosen case handling,
 * wildcards ({@code *} any text, {@code ?} one character) and partial matching.
 */
public final class StringMatchers {

  private final boolean ignoreCase;
  private final boolean wildcards;
  private final boolean partial;

  private StringMatchers(boolean ignoreCase, boolean wildcards, boolean partial) {
    this.ignoreCase = ignoreCase;
    this.wildcards = wildcards;
    this.partial = partial;
  }

  /**
   * @param partial whether a pattern matches any part of a text, not only the whole text.
   */
  @NotNull
  public static StringMatchers create(boolean ignoreCase, boolean wildcards, boolean partial) {
    return new StringMatchers(ignoreCase, wildcards, partial);
  }

  @NotNull
  public StringMatcher forPattern(@NotNull String pattern) {
    final StringBuilder regex = new StringBuilder();
    int start = 0;
    for (int i = 0; i < pattern.length(); i++) {
      final char c = pattern.charAt(i);
      // Text between wildcards is quoted, so regex characters in the pattern match literally. With
      // wildcards, a*b.c becomes quote(a), then .*, then quote(b.c), where the dot stays a plain
      // dot. Without wildcards the whole pattern is quoted as one piece.
      if (wildcards && (c == '*' || c == '?')) {
        regex.append(Pattern.quote(pattern.substring(start, i))).append(c == '*' ? ".*" : ".");
        start = i + 1;
      }
    }
    regex.append(Pattern.quote(pattern.substring(start)));

    // DOTALL lets * and ? span line breaks, and UNICODE_CASE extends case folding beyond ASCII.
    final Pattern compiled = Pattern.compile(regex.toString(),
                                             Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
    // find accepts a match anywhere, while matches needs the whole text. An empty pattern
    // therefore matches every text when partial, and otherwise only the empty text.
    return text -> partial ? compiled.matcher(text).find() : compiled.matcher(text).matches();
  }
}
