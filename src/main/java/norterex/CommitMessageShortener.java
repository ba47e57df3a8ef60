/*
 * Turns a commit message into a one-line summary. The lines of the first paragraph are trimmed,
 * their tabs become spaces, and they are joined by single spaces, then cut to a limit ending in
 * "...". The default limit comes from the property log.commitMessage.shortLimit, read once when
 * the class loads. It is 100 when the property is absent or not an integer, and the latter case is
 * logged as a warning.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class CommitMessageShortener {

  public static final int shortLimit;
  private static final Logger2 log = LoggerFactory.getLogger("norterex.log.utils");

  static {
    String limit = ConfigReader.getProperty("log.commitMessage.shortLimit");
    int limitValue = 100;
    if (limit != null) {
      try {
        limitValue = Integer.parseInt(limit);
      } catch (NumberFormatException e) {
        log.warn("Could not parse " + limit);
      }
    }
    shortLimit = limitValue;
  }

  public static String shorten(String text) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    return shortenTo(text, shortLimit);
  }

  public static String shortenTo(String text, int limit) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                                                       new Object[]{"0"}));
    }
    // The limit must exceed 3 so some text is left before the "...".
    Preconditions.assertTrue(limit > "...".length());
    StringBuilder result = new StringBuilder(text.length());
    BufferedReader reader = new BufferedReader(new StringReader(text));
    try {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        String trimmedLine = Strings.trim(line, "", "\t ");
        // Blank lines before any text are skipped, and the first blank line after text ends the
        // summary.
        if (trimmedLine.length() == 0 && result.length() > 0) {
          break;
        }

        trimmedLine = Strings.replace(trimmedLine, "\t", " ");

        if (result.length() > 0) {
          result.append(' ');
        }
        result.append(trimmedLine);
      }
    } catch (IOException e) {
      throw new ConfigurationException("error parsing: " + text, e);
    }

    // Example: with limit 10, "Fix the parser bug" (18 chars) is cut to 7 chars, "Fix the", and
    // gets "..." appended, giving "Fix the...", exactly 10 long.
    if (result.length() > limit) {
      result.setLength(limit - "...".length());
      result.append("...");
    }
    return result.toString();
  }
}
