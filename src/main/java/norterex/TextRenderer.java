/*
 * Loads a whole stream into memory and treats it as binary on the first NUL byte. Otherwise it
 * decodes the bytes as UTF-8 and appends the lines to the caller's list. It then reports which
 * line break style appeared and whether the text ended with a break.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One side's content read as text lines, with the line ending it uses; content holding a NUL
 * byte counts as binary and gives no lines.
 */
public final class TextRenderer {

  private final boolean binary;
  @NotNull
  private final LineEnding lineEnding;
  /** Whether the last line ends with a line break, which the lines leave out. */
  private final boolean lastLineBreak;

  private TextRenderer(boolean binary, @NotNull LineEnding lineEnding, boolean lastLineBreak) {
    this.binary = binary;
    this.lineEnding = lineEnding;
    this.lastLineBreak = lastLineBreak;
  }

  /**
   * Reads the source and adds its lines, without their line breaks, to lines; a binary source is
   * logged to sink and adds none.
   */
  @NotNull
  public static TextRenderer render(@NotNull TextSink sink, @NotNull List<String> lines, @NotNull InputStreamSupplier source) throws IOException {
    final byte[] bytes;
    try (InputStream in = source.openStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
      bytes = out.toByteArray();
    }
    // The NUL scan runs on the raw bytes before decoding, so binary content never reaches the
    // string conversion and leaves lines untouched.
    for (byte b : bytes) {
      if (b == 0) {
        sink.log("Binary content, no lines shown");
        return new TextRenderer(true, LineEnding.NONE, false);
      }
    }

    final String text = new String(bytes, StandardCharsets.UTF_8);
    boolean lf = false;
    boolean crlf = false;
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        // The i > start test stops a line that begins right after the previous break from taking
        // that break, or index -1, for a carriage return.
        boolean cr = i > start && text.charAt(i - 1) == '\r';
        crlf |= cr;
        lf |= !cr;
        lines.add(text.substring(start, cr ? i - 1 : i));
        start = i + 1;
      }
    }
    if (start < text.length()) {
      lines.add(text.substring(start));
    }
    // When both kinds of break appear, the ending is UNDETERMINED. Example: "a\r\nb\n" yields the
    // lines "a" and "b" with crlf and lf both set, and start ends at 5, the text length, so a
    // final line break is recorded.
    LineEnding ending = crlf && lf ? LineEnding.UNDETERMINED : crlf ? LineEnding.CRLF : lf ? LineEnding.LF : LineEnding.NONE;
    // Empty text gives no lines, NONE and false, because start stays 0.
    return new TextRenderer(false, ending, start > 0 && start == text.length());
  }

  public boolean isBinary() {
    return binary;
  }

  @NotNull
  public LineEnding getLineEnding() {
    return lineEnding;
  }

  public boolean endsWithLineBreak() {
    return lastLineBreak;
  }
}
