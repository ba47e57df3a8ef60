/*
 * Wraps a token parser so a caller can look at the next line before deciding to consume it. Each
 * token is read from the parser once and counted only when it is consumed.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a diff line by line from a token parser, with one line of look-ahead. The line number is
 * that of the last line read, not counting a line that was only peeked at.
 */
final class EntryReader {
  @NotNull
  private final TokenParser parser;
  @Nullable
  private String peeked;
  private boolean hasPeeked;
  private int lineNumber;

  EntryReader(@NotNull TokenParser parser) {
    this.parser = parser;
  }

  /**
   * @return the next line, or null at the end of the input
   */
  @Nullable
  public String readLine() throws IOException {
    // For example, peek, peek, then read takes one token from the parser and leaves the line
    // number at 1.
    final String line = peekLine();
    hasPeeked = false;
    peeked = null;
    // The end of input is not counted as a line.
    if (line != null) {
      lineNumber++;
    }
    return line;
  }

  /**
   * @return the line that readLine will return next, without consuming it
   */
  @Nullable
  public String peekLine() throws IOException {
    if (!hasPeeked) {
      peeked = parser.readToken();
      hasPeeked = true;
    }
    return peeked;
  }

  public int getLineNumber() {
    return lineNumber;
  }
}
