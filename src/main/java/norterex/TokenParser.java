/*
 * Wraps a Tokenizer and passes its lines through unchanged while keeping a running count.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the lines of a patch one token at a time and counts them, so that a line that cannot be
 * parsed can be reported with its number.
 */
final class TokenParser {
  @NotNull
  private final Tokenizer tokenizer;
  private int lineNumber;

  TokenParser(@NotNull Tokenizer tokenizer) {
    this.tokenizer = tokenizer;
  }

  /**
   * @return the next line, or null at the end of the input
   */
  @Nullable
  public String readToken() throws IOException {
    final String token = tokenizer.nextLine();
    if (token != null) {
      // The count grows only on a real line, so getLineNumber is 0 before the first read and still
      // gives the last line after the end.
      lineNumber++;
    }
    return token;
  }

  /**
   * The number of the line last read, counting from 1.
   */
  public int getLineNumber() {
    return lineNumber;
  }
}
