/*
 * Wraps an input stream so that each read first renames the current thread to the stream's label
 * and then hands the read to the wrapped stream.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that names the thread reading it after its label (see {@link ThreadLabels}),
 * so that the log lines and thread dumps of a stream pump tell which stream it serves.
 */
public final class LabeledInputStream extends FilterInputStream {
  private final String label;

  public LabeledInputStream(@NotNull InputStream in, @NotNull String label) {
    super(in);
    this.label = label;
  }

  @Override
  public int read() throws IOException {
    // Only the single-byte read and the range read are overridden; FilterInputStream's
    // read(byte[]) calls the range read, so it sets the label as well.
    label();
    return super.read();
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    label();
    return super.read(b, off, len);
  }

  private void label() {
    final Thread thread = Thread.currentThread();
    // Renames the thread only when its name differs, so repeated reads do not set it again. The
    // thread keeps the label after the read returns.
    if (!label.equals(thread.getName())) {
      thread.setName(label);
    }
  }
}
