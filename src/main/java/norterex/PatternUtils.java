/*
 * checkPath validates a pattern on its own. captureWildcard and matchesSegment test one pattern
 * segment against one concrete segment. matches compares two patterns segment by segment through
 * segmentsOverlap, and all of these build on splitPath.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the path patterns of branch bindings: '/'-separated segments, each of which may hold
 * one '*' that stands for any text within the segment.
 */
public final class PatternUtils {

  private PatternUtils() {
  }

  public static boolean hasWildcard(String pattern) {
    return pattern.indexOf('*') >= 0;
  }

  /** The segments of the path; none for the empty path. */
  public static List<String> splitPath(String path) {
    final List<String> parts = new ArrayList<>();
    if (path.length() > 0) {
      // The limit -1 keeps trailing empty segments, so "a//b/" gives a, empty, b, empty, and
      // checkPath can reject it.
      for (String part : path.split("/", -1))
        parts.add(part);
    }
    return parts;
  }

  /**
   * Rejects a pattern with an empty segment (a leading, trailing or doubled slash) or with more
   * than one '*' in a segment.
   */
  public static void checkPath(String pattern) throws InvalidMappingException {
    for (String part : splitPath(pattern)) {
      if (part.length() == 0)
        throw new InvalidMappingException("The path " + pattern + " contains an empty segment");
      // The first and last '*' differ only when the segment holds two or more.
      if (part.indexOf('*') != part.lastIndexOf('*'))
        throw new InvalidMappingException("The slice of " + pattern + " (" + part + ") contains several '*', this is not allowed");
    }
  }

  /** Whether the segment matches the pattern segment, whose '*' stands for any text. */
  public static boolean matchesSegment(String pattern, String segment) {
    return captureWildcard(pattern, segment) != null;
  }

  /**
   * The text that the pattern's '*' stands for in the segment, the empty text for a pattern
   * without '*' that equals it; null when the segment does not match.
   */
  public static String captureWildcard(String pattern, String segment) {
    final int star = pattern.indexOf('*');
    if (star < 0)
      return pattern.equals(segment) ? "" : null;
    final String prefix = pattern.substring(0, star);
    final String suffix = pattern.substring(star + 1);
    // The length check keeps the prefix and suffix from sharing characters. Pattern ab*ba against
    // aba passes both string tests but is rejected, since 3 < 4.
    if (segment.length() < prefix.length() + suffix.length() || !segment.startsWith(prefix) || !segment.endsWith(suffix))
      return null;
    // Example: pattern feat*-x against segment feat12-x gives 12.
    return segment.substring(prefix.length(), segment.length() - suffix.length());
  }

  /**
   * Whether two patterns match a common path: the same number of segments, each pair of which
   * can stand for the same text.
   */
  public static boolean matches(String first, String second) {
    final List<String> firstParts = splitPath(first);
    final List<String> secondParts = splitPath(second);
    // Patterns of different depth never match the same path.
    if (firstParts.size() != secondParts.size())
      return false;
    for (int i = 0; i < firstParts.size(); i++) {
      if (!segmentsOverlap(firstParts.get(i), secondParts.get(i)))
        return false;
    }
    return true;
  }

  private static boolean segmentsOverlap(String first, String second) {
    // When at most one side has a '*', the literal side is tested against the other as a pattern.
    // Two literals must be equal.
    if (!hasWildcard(first))
      return matchesSegment(second, first);
    if (!hasWildcard(second))
      return matchesSegment(first, second);
    // Both have one '*': a common text exists when the fixed starts agree and the fixed ends agree.
    final int star1 = first.indexOf('*');
    final int star2 = second.indexOf('*');
    final String prefix1 = first.substring(0, star1);
    final String prefix2 = second.substring(0, star2);
    final String suffix1 = first.substring(star1 + 1);
    final String suffix2 = second.substring(star2 + 1);
    // Example: a*c and ab* overlap, because prefix a begins ab and suffix c ends with the empty
    // suffix. The text abc matches both.
    return (prefix1.startsWith(prefix2) || prefix2.startsWith(prefix1))
        && (suffix1.endsWith(suffix2) || suffix2.endsWith(suffix1));
  }
}
