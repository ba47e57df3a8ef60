/*
 * Turns the text into bytes in one pass. It copies each run of characters between line breaks and
 * writes the separator in place of every break. It then either returns the bytes or writes them
 * over the file.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Saves the edited text of a diff pane: encoded with the side's encoding and every line break
 * written as the side's line separator, either into the working tree file or as the bytes that
 * go into the index.
 */
final class GitCommands {

  private GitCommands() {
  }

  /**
   * The bytes to store for the text: the encoding is the side's label, each line break (CRLF, LF
   * or CR) is replaced by the separator.
   */
  @NotNull
  public static byte[] createCommand(@NotNull String text, @NotNull FileContent side, @NotNull CharsetSpec separator) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Charset.forName throws for a label Java doesn't know, before anything is written.
    try (Writer writer = new OutputStreamWriter(out, Charset.forName(side.getLabel()))) {
      final int length = text.length();
      int start = 0;
      // Example with LF as separator: "a\r\nb\rc" writes a, LF, skips the \n, then b, LF, then c
      // after the loop.
      for (int i = 0; i < length; i++) {
        final char c = text.charAt(i);
        if (c != '\n' && c != '\r') {
          continue;
        }
        writer.write(text, start, i - start);
        separator.writeTo(writer);
        // CRLF is one line break.
        if (c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') {
          i++;
        }
        start = i + 1;
      }
      // Writes whatever follows the last break; text with no breaks is written whole, and a
      // trailing break leaves an empty run.
      writer.write(text, start, length - start);
    }
    // Read only after try-with-resources has closed the writer, which flushes its buffered
    // characters into out.
    return out.toByteArray();
  }

  /**
   * Writes the text, as {@link #createCommand} encodes it, over the working tree file.
   */
  public static void executeCommand(@NotNull File file, @NotNull String text, @NotNull FileContent side, @NotNull CharsetSpec separator) throws IOException {
    Files.write(file.toPath(), createCommand(text, side, separator));
  }
}
