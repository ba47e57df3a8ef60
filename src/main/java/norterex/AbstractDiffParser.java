/*
 * The parser is split between a driver and subclass hooks. The value readEntry returns is what
 * parseEntry takes as its first argument. parseEntry stops by peeking at a following "--- " or
 * "diff " line, leaving that header for the next readEntry. The end of each hunk is found by
 * counting down the old and new line counts from its header, so bad counts surface as IOExceptions
 * or make hunk lines be read as outside text. EntryReader supplies peek, read and the current line
 * number.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a unified diff one file at a time. {@link #readEntry} skips to the next file header, the
 * "--- a" and "+++ b" lines, and hands it to {@link #parseHeader}; {@link #parseEntry} then reads
 * that file's hunks: each "@@ -start,count +start,count @@" line goes to {@link #startEntry} and
 * each of the hunk's lines to {@link #processEntry}, while lines outside a hunk go to
 * {@link #skipEntry}. The index handed on is the line's number in the diff.
 */
public abstract class AbstractDiffParser<T> {
  private static final String OLD_HEADER = "--- ";
  private static final String NEW_HEADER = "+++ ";
  private static final String HUNK_HEADER = "@@ ";

  /**
   * Makes the entry of a file from its header lines: the paths and the whole texts after "--- "
   * and "+++ ", and the number of the "+++" line.
   */
  protected abstract T parseHeader(String aPath, String bPath, String aHeader, String bHeader, int lineNumber) throws IOException;

  /**
   * Starts a hunk with the old and new start lines of its header.
   */
  @NotNull
  protected abstract T startEntry(T defaultFilePath, Pair<LineCount, LineCount> offsets, int index);

  protected abstract void processEntry(T defaultFilePath, DiffLine diffLine, int index);

  protected abstract void skipEntry(T defaultFilePath, int index);

  /**
   * Reads up to and including the next file header; null at the end of the diff.
   */
  @Nullable
  protected T readEntry(@NotNull EntryReader reader) throws IOException {
    // Lines before a "--- " line, such as "diff --git" and "index" lines, are passed over.
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      if (!line.startsWith(OLD_HEADER)) {
        continue;
      }
      final String next = reader.readLine();
      // The "+++ " line must follow directly; otherwise the whole diff is rejected rather than
      // resynchronised.
      if (next == null || !next.startsWith(NEW_HEADER)) {
        throw new IOException("Missing '+++' line after line " + reader.getLineNumber() + ".");
      }
      final String aHeader = line.substring(OLD_HEADER.length());
      final String bHeader = next.substring(NEW_HEADER.length());
      // Example: "--- a/src/X.java" gives an aHeader and aPath of "a/src/X.java"; getPath cuts off
      // a tab and whatever follows it.
      return parseHeader(getPath(aHeader), getPath(bHeader), aHeader, bHeader, reader.getLineNumber());
    }
    return null;
  }

  /**
   * Reads the hunks of the file, up to the next file header or the end of the diff.
   */
  protected void parseEntry(@NotNull T defaultFilePath, @NotNull EntryReader reader) throws IOException {
    // Peeking first leaves a following "--- " or "diff " line unread for readEntry; only then is
    // the line consumed.
    for (String line = reader.peekLine(); line != null && !line.startsWith(OLD_HEADER) && !line.startsWith("diff "); line = reader.peekLine()) {
      reader.readLine();
      if (!line.startsWith(HUNK_HEADER)) {
        skipEntry(defaultFilePath, reader.getLineNumber());
        continue;
      }
      // The search starts after "@@ ", so it finds the closing marker; any text after that marker
      // is ignored.
      final int end = line.indexOf(" @@", HUNK_HEADER.length());
      // Example: "@@ -3,7 +3,8 @@ foo()" gives the ranges "-3,7" and "+3,8".
      final String[] ranges = (end < 0 ? "" : line.substring(HUNK_HEADER.length(), end)).split(" ");
      if (ranges.length != 2 || !ranges[0].startsWith("-") || !ranges[1].startsWith("+")) {
        throw new IOException("Invalid hunk header at line " + reader.getLineNumber() + ": " + line);
      }
      // In that example oldRange is {3, 7} and newRange is {3, 8}; only the starts go to
      // startEntry, and the counts drive the loop below.
      final int[] oldRange = parseRange(ranges[0].substring(1), reader);
      final int[] newRange = parseRange(ranges[1].substring(1), reader);
      final T entry = startEntry(defaultFilePath, new Pair<>(new LineCount(oldRange[0]), new LineCount(newRange[0])), reader.getLineNumber());
      int oldLeft = oldRange[1];
      int newLeft = newRange[1];
      // The hunk goes on while either side still expects lines, and also while the next line
      // starts with a backslash, which catches a marker after the counts reach zero.
      while (oldLeft > 0 || newLeft > 0 || isNoNewlineMark(reader.peekLine())) {
        final String text = reader.readLine();
        if (text == null) {
          throw new IOException("Unexpected end of the diff in the hunk at line " + reader.getLineNumber() + ".");
        }
        // Marker lines count toward neither side.
        if (isNoNewlineMark(text)) {
          skipEntry(entry, reader.getLineNumber());
          continue;
        }
        final DiffLine diffLine = new DiffLine(text);
        // Each count falls only for lines that DiffLine reports for that side; a line reported for
        // both sides lowers both.
        if (diffLine.isOld()) {
          oldLeft--;
        }
        if (diffLine.isNew()) {
          newLeft--;
        }
        processEntry(entry, diffLine, reader.getLineNumber());
      }
    }
  }

  private static boolean isNoNewlineMark(@Nullable String line) {
    return line != null && line.startsWith("\\");
  }

  /**
   * The start and the length of "start,count"; the length is 1 where it is left out.
   */
  @NotNull
  private static int[] parseRange(@NotNull String range, @NotNull EntryReader reader) throws IOException {
    final int comma = range.indexOf(',');
    try {
      // Example: "12" gives {12, 1}, and "12,0" gives {12, 0}, a side with no lines.
      return comma < 0
             ? new int[]{Integer.parseInt(range), 1}
             : new int[]{Integer.parseInt(range.substring(0, comma)), Integer.parseInt(range.substring(comma + 1))};
    }
    catch (NumberFormatException e) {
      // The NumberFormatException is kept as the cause.
      throw new IOException("Invalid range at line " + reader.getLineNumber() + ": " + range, e);
    }
  }

  /**
   * The path of a header: its text up to the tab before a timestamp.
   */
  @NotNull
  private static String getPath(@NotNull String header) {
    final int tab = header.indexOf('\t');
    return (tab < 0 ? header : header.substring(0, tab)).trim();
  }
}
