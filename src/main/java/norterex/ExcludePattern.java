/*
 * Compiles the glob into a regular expression once, in the constructor, and then tests whole paths
 * against it. Backslashes become '/' in both the glob and the path, and matching ignores case on
 * Windows and macOS.
 */
package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A pattern of the paths that the file monitor does not watch (setting filemonitor.exclude),
 * matched against the whole path with '/' separators: '?' stands for one character, '*' for any
 * characters within a path element and "**" for any characters across elements. In settings
 * without any "**", '*' spans elements too.
 */
public final class ExcludePattern {

  @NotNull
  private final String text;
  @NotNull
  private final Pattern pattern;

  public ExcludePattern(@NotNull String text, boolean starSpansElements) {
    this.text = text;
    // On Windows and macOS "*.LOG" also matches "a.log"; UNICODE_CASE extends this beyond ASCII
    // letters.
    final int flags = Platform.isWindows() || Platform.isMac() ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
    this.pattern = Pattern.compile(toRegex(text.replace('\\', '/'), starSpansElements), flags);
  }

  @NotNull
  private static String toRegex(@NotNull String glob, boolean starSpansElements) {
    final StringBuilder regex = new StringBuilder();
    for (int i = 0; i < glob.length(); i++) {
      final char c = glob.charAt(i);
      if (c == '*') {
        if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
          regex.append(".*");
          i++;
        }
        else {
          regex.append(starSpansElements ? ".*" : "[^/]*");
        }
      }
      else if (c == '?') {
        regex.append("[^/]");
      }
      else {
        // Every other character is quoted on its own, so metacharacters such as '.' or '(' match
        // only themselves.
        regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    return regex.toString();
  }

  public boolean matches(@NotNull String path) {
    // The entire path must match; e.g. "*.tmp" without spanning matches "x.tmp" but not "d/x.tmp".
    return pattern.matcher(path.replace('\\', '/')).matches();
  }

  @Override
  public String toString() {
    return text;
  }
}
