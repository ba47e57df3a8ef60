/*
 * Splits one hunk line into its one-character marker and the rest of its text; isOld and isNew
 * test the marker by exclusion, and toString joins the two parts back together.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One line of a unified diff hunk: "-" for a line of the old file only, "+" for the new file only,
 * and " " (or an empty line) for a context line that is in both.
 */
public final class DiffLine {
  private final char marker;
  @NotNull
  private final String text;

  public DiffLine(@NotNull String line) {
    // Example: "+foo" gives marker '+' and text "foo", so isOld is false and isNew is true; an
    // empty string gives a context line with empty text, which toString prints as one space.
    this.marker = line.isEmpty() ? ' ' : line.charAt(0);
    this.text = line.isEmpty() ? "" : line.substring(1);
  }

  /**
   * Whether the line belongs to the old file: a removed or a context line.
   */
  public boolean isOld() {
    // Any marker other than '+' and '-' counts as both old and new, the same as a context line.
    return marker != '+';
  }

  /**
   * Whether the line belongs to the new file: an added or a context line.
   */
  public boolean isNew() {
    return marker != '-';
  }

  /**
   * The line's content, without the marker.
   */
  @NotNull
  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return marker + text;
  }
}
