/*
 * Wraps an output stream so that each write first renames the current thread to the stream's label
 * and then hands the bytes to the wrapped stream.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that names the thread writing it after its label (see {@link ThreadLabels}),
 * so that the log lines and thread dumps of a stream pump tell which stream it serves.
 */
public final class LabeledOutputStream extends FilterOutputStream {
  private final String label;

  public LabeledOutputStream(@NotNull OutputStream out, @NotNull String label) {
    super(out);
    this.label = label;
  }

  @Override
  public void write(int b) throws IOException {
    label();
    // Writes straight to the wrapped stream, after the label is set.
    out.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    label();
    // FilterOutputStream's own range write would pass the bytes one at a time through write(int);
    // calling out directly hands over the whole range in one call.
    out.write(b, off, len);
  }

  private void label() {
    final Thread thread = Thread.currentThread();
    // Renames the thread only when its name differs, and the thread keeps the label after the
    // write returns.
    if (!label.equals(thread.getName())) {
      thread.setName(label);
    }
  }
}
