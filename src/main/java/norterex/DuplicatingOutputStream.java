/*
 * Forwards each call to the target, then to the copy, so both get the same content in the same
 * order.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Writes everything to two streams: the target, and a copy that is kept, such as a buffer to look
 * at the output once the process ended. Flushing and closing reach both.
 */
public final class DuplicatingOutputStream extends OutputStream {
  @NotNull
  private final OutputStream target;
  @NotNull
  private final OutputStream copy;

  public DuplicatingOutputStream(@NotNull OutputStream target, @NotNull OutputStream copy) {
    this.target = target;
    this.copy = copy;
  }

  @Override
  public void write(int b) throws IOException {
    // If the target throws, the copy never receives these bytes.
    target.write(b);
    copy.write(b);
  }

  @Override
  public void write(@NotNull byte[] b, int off, int len) throws IOException {
    target.write(b, off, len);
    copy.write(b, off, len);
  }

  @Override
  public void flush() throws IOException {
    target.flush();
    copy.flush();
  }

  @Override
  public void close() throws IOException {
    // The finally closes the copy even when closing the target throws; if both throw, the copy's
    // exception replaces the target's.
    try {
      target.close();
    }
    finally {
      copy.close();
    }
  }
}
