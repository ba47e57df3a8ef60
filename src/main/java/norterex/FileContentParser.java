/*
 * Buffers the prefix and then the whole stream in memory before splitting, so the memory used
 * grows with the stream size. Each line becomes its own byte array without its line end, in file
 * order.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits a text stream into its lines, as the line diff and the blame walk compare them. A line
 * ends at LF or CR LF; a last line without a break counts, an empty rest after the last break
 * does not. The stream is read to its end and not closed.
 */
public final class FileContentParser {

  private FileContentParser() {
  }

  /**
   * @param prefix bytes already read from the stream, which come before the rest of it
   */
  @NotNull
  public static FileContent parse(@NotNull InputStream stream, @NotNull byte[] prefix) throws IOException {
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    buffer.write(prefix);
    final byte[] chunk = new byte[8192];
    int count;
    while ((count = stream.read(chunk)) != -1) {
      buffer.write(chunk, 0, count);
    }
    final byte[] bytes = buffer.toByteArray();

    final List<byte[]> lines = new ArrayList<>();
    int start = 0;
    // Trace for "a\r\nb\n\nc": the lines are "a", "b", "" and "c". A lone CR, as in "a\rb", does
    // not end a line and stays inside it.
    for (int i = 0; i < bytes.length; i++) {
      if (bytes[i] == '\n') {
        // The i > start test keeps a CR from the previous line out of reach. A "\n" at the start
        // of a line never looks behind it.
        final int end = i > start && bytes[i - 1] == '\r' ? i - 1 : i;
        lines.add(Arrays.copyOfRange(bytes, start, end));
        start = i + 1;
      }
    }
    // Empty input gives no lines, and "a\n" gives only "a".
    if (start < bytes.length) {
      lines.add(Arrays.copyOfRange(bytes, start, bytes.length));
    }
    return new FileContent(lines);
  }
}
