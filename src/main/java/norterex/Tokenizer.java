/*
 * Reads through a BufferedReader one char at a time and peeks one char after a carriage return to
 * tell CRLF from a lone CR.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits text into lines. A line ends at "\n", at "\r\n" and, where lone carriage returns count,
 * at "\r"; the line end is kept with the line where asked.
 */
final class Tokenizer {
  @NotNull
  private final BufferedReader reader;
  private final boolean keepLineEnds;
  private final boolean loneCarriageReturnEndsLine;

  Tokenizer(@NotNull Reader reader, boolean keepLineEnds, int bufferSize, boolean loneCarriageReturnEndsLine) {
    this.reader = new BufferedReader(reader, bufferSize);
    this.keepLineEnds = keepLineEnds;
    this.loneCarriageReturnEndsLine = loneCarriageReturnEndsLine;
  }

  /**
   * @return the next line, or null at the end of the text
   */
  @Nullable
  public String nextLine() throws IOException {
    final StringBuilder line = new StringBuilder();
    int c = reader.read();
    // Null only when no char is left, so text ending with a line break yields no extra empty line.
    // Example: with line ends off, "a\n" gives "a" and then null.
    if (c < 0) {
      return null;
    }
    while (c >= 0) {
      if (c == '\n') {
        return end(line, "\n");
      }
      if (c == '\r') {
        // mark(1) and reset push the peeked char back, so a CR that does not end a line stays in
        // the line and the next char is read again.
        reader.mark(1);
        final int next = reader.read();
        if (next == '\n') {
          return end(line, "\r\n");
        }
        reader.reset();
        if (loneCarriageReturnEndsLine) {
          return end(line, "\r");
        }
      }
      line.append((char)c);
      c = reader.read();
    }
    // A last line without a line end is returned as it is.
    return line.toString();
  }

  @NotNull
  private String end(@NotNull StringBuilder line, @NotNull String lineEnd) {
    if (keepLineEnds) {
      line.append(lineEnd);
    }
    return line.toString();
  }
}
