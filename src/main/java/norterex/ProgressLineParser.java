package norterex;

/**
 * Parses lines of git text output describing the progress of operations.
 */
final class ProgressLineParser {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.operation.progress");

  private final String prefix;
  private int progress;

  public ProgressLineParser(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Parses the given git text output.
   *
   * @param line  the line
   * @return true if the line contains progress information
   * @throws ConfigurationException     thrown if the output cannot be parsed
   */
  public boolean parseLine(String line) {
    if (!line.startsWith(this.prefix)) {
      return false;
    }
    else {
      // Example: with prefix "Counting: " and line "Counting: 45% (9/20)", text is "45% (9/20)"
      // and the digits are "45".
      String text = Strings.unescape(line.substring(this.prefix.length()));
      StringBuilder percentBuilder = new StringBuilder(text.length());

      int pos;
      boolean hasPercent = false;
      for (pos = 0; pos < text.length(); ++pos) {
        char percentStr = text.charAt(pos);
        if (percentStr == 37) {
          hasPercent = true;
          break;
        }

        if (!Character.isDigit(percentStr)) {
          break;
        }

        percentBuilder.append(percentStr);
      }

      // A line with the prefix but no leading percent still counts as progress, and the stored
      // value stays the same.
      if (!hasPercent) {
        return true;
      }
      else {
        String digits = percentBuilder.toString();
        // A bare "%" with no digits counts as 0.
        pos = digits.length() > 0? Integer.parseInt(digits):0;
        if (pos < 0) {
          throw new ConfigurationException("Could not parse line \'" + line + "\'");
        }
        else {
          // Values above 100 are logged and clamped, so 150 becomes 100.
          if (pos > 100) {
            LOG.warn("Progress \'" + pos + "\' reported.");
            pos = 100;
          }

          this.progress = pos;
          return true;
        }
      }
    }
  }

  public int getProgress() {
    return this.progress;
  }
}
