/*
 * Runs on a thread of its own to copy one stream into another, for example a process's output into
 * a sink or data into a process's input. The loop ends at the end of input, on cancel or at an I/O
 * error. The finally block then closes the output if asked and releases doneSignal. The failure
 * field is written before that release, so a thread that acquires the semaphore and then calls
 * checkFailure sees any recorded error.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies a process stream byte for byte into an output until the input ends or the pump is
 * cancelled, then releases the semaphore. A read or write failure is kept for
 * {@link #checkFailure()}, unless errors are suppressed.
 */
final class StreamPumper implements Runnable {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.process");

  @NotNull
  private final String name;
  @NotNull
  private final InputStream input;
  @NotNull
  private final OutputStream output;
  @Nullable
  private final Semaphore doneSignal;
  private final boolean closeOutput;

  private volatile boolean cancelled;
  private volatile boolean errorsSuppressed;
  private volatile IOException failure;

  /**
   * @param closeOutput whether the output is closed at the end, such as a process's input, so
   *                    the process sees its end.
   */
  StreamPumper(@NotNull String name, @NotNull InputStream input, @NotNull OutputStream output, @Nullable Semaphore doneSignal,
               boolean closeOutput) {
    this.name = name;
    this.input = input;
    this.output = output;
    this.doneSignal = doneSignal;
    this.closeOutput = closeOutput;
  }

  @Override
  public void run() {
    try {
      // Byte for byte: a block read waits for a full block, which a stream fed one command frame
      // at a time (CommandInputStream) never gives; what has arrived is passed on at once.
      int b;
      // cancelled is checked before each read, so cancel does not stop a read that is already
      // blocked waiting for input.
      while (!cancelled && (b = input.read()) >= 0) {
        output.write(b);
        // Flushing only when no byte is ready writes a burst without a flush per byte, yet leaves
        // nothing unflushed while the input waits.
        if (input.available() == 0) {
          output.flush();
        }
      }
    }
    catch (IOException e) {
      // After cancel or suppressErrors, errors are neither logged nor kept, so checkFailure stays
      // quiet from then on.
      if (!errorsSuppressed && !cancelled) {
        log.error(name + ": " + e.getMessage(), e);
        failure = e;
      }
    }
    finally {
      if (closeOutput) {
        FileUtil.closeQuietly(output);
      }
      // The release comes after the output is closed, so a thread waiting on the semaphore finds
      // the output already closed.
      if (doneSignal != null) {
        doneSignal.release();
      }
    }
  }

  /** From now on, failures of the streams are expected and not reported. */
  public void suppressErrors() {
    errorsSuppressed = true;
  }

  /** Stops the pump after the current block. */
  public void cancel() {
    cancelled = true;
  }

  public void checkFailure() throws TaskException {
    final IOException e = failure;
    if (e != null) {
      throw new TaskException(name + ": " + e.getMessage(), e);
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
