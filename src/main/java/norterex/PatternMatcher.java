/*
 * The constructor sorts each pattern into the name or path list once and compiles it. matches then
 * normalizes the path and tries the name patterns before the path patterns, stopping at the first
 * hit.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A list of file patterns in one text, split at a separator; a path matches when any pattern
 * does. '*' stands for any characters and '?' for one; a pattern without '/' is matched against
 * the file name, one with '/' against the whole '/'-separated path. Case is ignored where the
 * platform's file names ignore it.
 */
public final class PatternMatcher {

  private final List<Pattern> namePatterns = new ArrayList<>();
  private final List<Pattern> pathPatterns = new ArrayList<>();

  public PatternMatcher(@NotNull String patterns, char separator) {
    final int flags = Platform.isWindows() || Platform.isMac() ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
    // Quoting makes the separator literal, so a regex character such as '|' or '.' splits as
    // written. Blank parts are skipped below.
    for (String part : patterns.split(Pattern.quote(String.valueOf(separator)))) {
      final String pattern = part.trim();
      if (pattern.isEmpty())
        continue;
      (pattern.indexOf('/') >= 0 ? pathPatterns : namePatterns).add(Pattern.compile(toRegex(pattern), flags));
    }
  }

  /**
   * Example: "*.java" becomes ".*" followed by the quoted ".java", so its dot matches only a dot.
   * Each run of other characters is quoted as one block.
   */
  private static String toRegex(@NotNull String pattern) {
    final StringBuilder regex = new StringBuilder();
    final StringBuilder literal = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      if (c == '*' || c == '?') {
        if (literal.length() > 0) {
          regex.append(Pattern.quote(literal.toString()));
          literal.setLength(0);
        }
        regex.append(c == '*' ? ".*" : ".");
      }
      else
        literal.append(c);
    }
    if (literal.length() > 0)
      regex.append(Pattern.quote(literal.toString()));
    return regex.toString();
  }

  public boolean matches(@NotNull String path) {
    // Backslashes become slashes, so src\A.java and src/A.java match alike. With no slash,
    // lastIndexOf gives -1 and the name is the whole path.
    final String slashed = path.replace('\\', '/');
    final String name = slashed.substring(slashed.lastIndexOf('/') + 1);
    for (Pattern pattern : namePatterns) {
      if (pattern.matcher(name).matches())
        return true;
    }
    for (Pattern pattern : pathPatterns) {
      if (pattern.matcher(slashed).matches())
        return true;
    }
    return false;
  }
}
