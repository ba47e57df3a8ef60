/*
 * Gives the base Rule only the line's pattern: the text between the opening quote and the next
 * quote, or else everything before the first whitespace. "\"a b.txt\" text" gives "a b.txt", and
 * "*.c eol=lf" gives "*.c".
 */
package norterex;

/**
 * One line of an attributes file: a path pattern followed by the attributes it assigns. Only the
 * pattern, unquoted where the line quotes it, is matched against paths.
 */
final class AttributeRule extends Rule {
  @Override
  public void setPattern(String line) {
    super.setPattern(patternOf(line));
  }

  private static String patternOf(String line) {
    if (line.startsWith("\"")) {
      final int end = line.indexOf('"', 1);
      // An unclosed quote falls through to the whitespace split, which keeps the quote in the
      // pattern.
      if (end > 0) {
        return line.substring(1, end);
      }
    }
    final String[] parts = line.split("\\s+", 2);
    return parts[0];
  }
}
