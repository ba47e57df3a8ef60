/*
 * Holds a line-separator string and writes it to a Writer; instances come only from the static of
 * method, because the constructor is private.
 */
package norterex;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * The line separator that the text of a file is written with, as its line ending asks.
 */
public final class CharsetSpec {
  private final String separator;

  private CharsetSpec(@NotNull String separator) {
    this.separator = separator;
  }

  @NotNull
  public static CharsetSpec of(@NotNull String separator) {
    return new CharsetSpec(separator);
  }

  /** Writes the line separator. */
  public void writeTo(@NotNull Writer writer) throws IOException {
    writer.write(separator);
  }
}
