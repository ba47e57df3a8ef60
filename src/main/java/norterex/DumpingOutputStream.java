/*
 * Every write goes first to the target and then into an in-memory copy; close closes the target
 * and logs the whole copy at debug level.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the content of a file that the SVN editor builds on to its stream, and keeps a copy that
 * is written to the debug log, with the file's path and revision, when the stream is closed.
 */
public final class DumpingOutputStream extends OutputStream {
  @NotNull
  private final OutputStream target;
  @NotNull
  private final String filePath;
  private final long revision;
  @NotNull
  private final Logger2 log;
  /**
   * Grows with every byte written and is never cleared, so it holds the file's full content until
   * the stream is dropped.
   */
  private final ByteArrayOutputStream dump = new ByteArrayOutputStream();

  public DumpingOutputStream(@NotNull OutputStream target, @NotNull String filePath, long revision, @NotNull Logger2 log) {
    this.target = target;
    this.filePath = filePath;
    this.revision = revision;
    this.log = log;
  }

  @Override
  public void write(int b) throws IOException {
    target.write(b);
    dump.write(b);
  }

  @Override
  public void write(@NotNull byte[] b, int off, int len) throws IOException {
    target.write(b, off, len);
    dump.write(b, off, len);
  }

  @Override
  public void flush() throws IOException {
    target.flush();
  }

  @Override
  public void close() throws IOException {
    // If closing the target throws, nothing is logged.
    target.close();
    // Bytes are decoded as UTF-8, so other encodings may show replacement characters; with
    // revision 42 the header reads "near r42".
    log.debug("Content of " + filePath + " near r" + revision + " (" + dump.size() + " bytes):\n"
              + new String(dump.toByteArray(), StandardCharsets.UTF_8));
  }
}
