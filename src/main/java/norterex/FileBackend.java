/*
 * Reads a whole file into memory once, at creation, and keeps its text with the line separator
 * that the text uses. The compare reads the text through open() or getFileContent(), and nothing
 * is read again later. The separator is found from the first line break in the text. When there is
 * none, the value the encoding gives is used instead.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * The text of one file of a compare, read through its encoding, with the line separator that the
 * text actually uses; a text without line breaks keeps the encoding's separator.
 */
public final class FileBackend {

  @NotNull
  private final Content content;

  private FileBackend(@NotNull Content content) {
    this.content = content;
  }

  /** Reads the file now; a missing or unreadable file throws. */
  @NotNull
  public static FileBackend create(@NotNull File file, @NotNull TextFileEncoding encoding) throws IOException {
    final StringBuilder text = new StringBuilder();
    // The reader comes from the encoding, so bytes are decoded here. try-with-resources closes it
    // even when a read throws.
    try (Reader reader = encoding.openReader(new FileSource(file))) {
      final char[] buffer = new char[8192];
      // read returns -1 at the end of the stream. A count of 0 appends nothing and the loop goes
      // on reading.
      for (int count = reader.read(buffer); count >= 0; count = reader.read(buffer)) {
        text.append(buffer, 0, count);
      }
    }
    final String string = text.toString();
    return new FileBackend(new Content(string, detectSeparator(string, encoding)));
  }

  /** The separator of the first line break: CRLF, LF or CR. */
  @NotNull
  private static CharsetSpec detectSeparator(@NotNull String text, @NotNull TextFileEncoding encoding) {
    // Only the first break decides. For "a\r\nb\nc" the result is "\r\n", although LF follows
    // later.
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      if (c == '\n') {
        return CharsetSpec.of("\n");
      }
      if (c == '\r') {
        // A CR at the very end of the text has no next char, so it counts as a lone CR.
        return CharsetSpec.of(i + 1 < text.length() && text.charAt(i + 1) == '\n' ? "\r\n" : "\r");
      }
    }
    return encoding.getCharset();
  }

  @NotNull
  public Content getFileContent() {
    return content;
  }

  /** The text, for the compare to show. */
  @NotNull
  public String open() {
    return content.getText();
  }

  /**
   * What was read: the text and its line separator.
   */
  public static final class Content {
    @NotNull
    private final String text;
    @NotNull
    private final CharsetSpec charset;

    Content(@NotNull String text, @NotNull CharsetSpec charset) {
      this.text = text;
      this.charset = charset;
    }

    @NotNull
    public String getText() {
      return text;
    }

    @NotNull
    public CharsetSpec getCharset() {
      return charset;
    }
  }
}
