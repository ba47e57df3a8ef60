/*
 * Most helpers first pass their input through normalize, which turns backslashes into slashes and
 * collapses repeated slashes. The containment checks all rest on getRelativePath, which strips
 * leading slashes from both sides first, so "/a" and "a" count as the same path. matches compares
 * segment lists instead, so any path with more segments than the pattern can lie below it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for '/'-separated path texts, as Subversion names paths in a repository: names,
 * parents, joining, and whether one path lies at or below another. The empty text is the root;
 * a path may start with '/'.
 */
public final class SvnPathUtils {

  private SvnPathUtils() {
  }

  /** The path with '/' separators, without doubled or trailing slashes. */
  @NotNull
  public static String normalize(@NotNull String path) {
    // Backslashes count as separators too, so "a\b" becomes "a/b".
    final String slashed = path.replace('\\', '/');
    final StringBuilder result = new StringBuilder(slashed.length());
    for (int i = 0; i < slashed.length(); i++) {
      final char c = slashed.charAt(i);
      // A slash is dropped when the text built so far already ends in one. For example, "a//b/"
      // becomes "a/b/" here, and the trailing slash is removed below.
      if (c == '/' && result.length() > 0 && result.charAt(result.length() - 1) == '/')
        continue;
      result.append(c);
    }
    // The length check keeps a lone "/" as it is instead of turning it into the empty text.
    if (result.length() > 1 && result.charAt(result.length() - 1) == '/')
      result.setLength(result.length() - 1);
    return result.toString();
  }

  /** The last segment of the path. */
  @NotNull
  public static String getName(@NotNull String path) {
    final String normalized = normalize(path);
    // With no slash, lastIndexOf gives -1 and the whole text is the name. "a/b" gives "b", and "/"
    // gives the empty text.
    return normalized.substring(normalized.lastIndexOf('/') + 1);
  }

  /** The path without its last segment; the empty text for a path of one segment. */
  @NotNull
  public static String getParent(@NotNull String path) {
    final String normalized = normalize(path);
    final int slash = normalized.lastIndexOf('/');
    // A slash at index 0 means a one-segment absolute path, so "/a" and "a" both give the empty
    // text.
    return slash <= 0 ? "" : normalized.substring(0, slash);
  }

  /** The child path appended to parent; either may be empty. */
  @NotNull
  public static String append(@NotNull String parent, @NotNull String child) {
    final String base = normalize(parent);
    // Leading slashes of the child are dropped so it cannot jump back to the root. For example,
    // append("a/", "/b") gives "a/b".
    final String rest = toRelative(normalize(child));
    if (rest.isEmpty())
      return base;
    if (base.isEmpty())
      return rest;
    // After normalizing, base ends in a slash only when it is "/" itself, so append("/", "b")
    // gives "/b".
    return base.endsWith("/") ? base + rest : base + "/" + rest;
  }

  @NotNull
  public static String join(@NotNull String parent, @NotNull String child) {
    return append(parent, child);
  }

  /** The path without leading slashes. */
  @NotNull
  public static String toRelative(@NotNull String path) {
    int start = 0;
    while (start < path.length() && path.charAt(start) == '/')
      start++;
    return path.substring(start);
  }

  /** The non-empty segments of the path, in order. */
  @NotNull
  public static List<String> splitSegments(@NotNull String path) {
    final List<String> segments = new ArrayList<>();
    // split leaves an empty first segment for a leading slash, and the emptiness test drops it.
    for (String segment : normalize(path).split("/")) {
      if (!segment.isEmpty())
        segments.add(segment);
    }
    return segments;
  }

  /** Whether path equals ancestor or lies below it. */
  public static boolean isAncestorOrSelf(@NotNull String ancestor, @NotNull String path) {
    return getRelativePath(ancestor, path) != null;
  }

  /** Whether path lies below parent; unless strict, the parent itself counts too. */
  public static boolean isChildOf(@NotNull String path, @NotNull String parent, boolean strict) {
    final String relative = getRelativePath(parent, path);
    // With strict, the parent is not its own child (its relative path is empty). isChildOf("a",
    // "a", true) is false; with strict false it is true.
    return relative != null && !(strict && relative.isEmpty());
  }

  /**
   * Whether path equals pattern or lies below it. With wildcard, a "*" segment in either
   * matches any one segment.
   */
  public static boolean matches(@NotNull String path, @NotNull String pattern, boolean wildcard) {
    final List<String> pathSegments = splitSegments(path);
    final List<String> patternSegments = splitSegments(pattern);
    if (pathSegments.size() < patternSegments.size())
      return false;
    for (int i = 0; i < patternSegments.size(); i++) {
      final String a = pathSegments.get(i);
      final String b = patternSegments.get(i);
      if (!a.equals(b) && !(wildcard && (a.equals("*") || b.equals("*"))))
        return false;
    }
    return true;
  }

  /** The path of child relative to parent, the empty text for parent itself; null when outside. */
  @Nullable
  public static String getRelativePath(@NotNull String parent, @NotNull String child) {
    final String base = toRelative(normalize(parent));
    final String path = toRelative(normalize(child));
    // An empty parent is the root, so every path lies under it and comes back whole, minus leading
    // slashes.
    if (base.isEmpty())
      return path;
    if (path.equals(base))
      return "";
    // The added slash stops a mere name prefix from matching. Parent "a" with child "ab" gives
    // null; with child "a/b/c" it gives "b/c".
    return path.startsWith(base + "/") ? path.substring(base.length() + 1) : null;
  }

  @Nullable
  public static String relativize(@NotNull String parent, @NotNull String child) {
    return getRelativePath(parent, child);
  }
}
