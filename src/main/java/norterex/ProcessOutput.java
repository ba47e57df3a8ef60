/*
 * Empties a launched process's standard output and error streams, each in its own task on the
 * given executor, and sends every line to the debug log prefixed with "out" or "err". pipe hands
 * both drains to the executor and returns at once. Each drain ends, closing its stream, when the
 * stream reaches end of file or a read fails.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

/**
 * Drains the output and error streams of a launched process on background threads, so that the
 * process never blocks on a full pipe; the lines go to the debug log.
 */
final class ProcessOutput {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.process");

  private ProcessOutput() {
  }

  public static void pipe(@NotNull Process process, @NotNull Config2 executor) {
    executor.execute(() -> drain(process.getInputStream(), "out"));
    executor.execute(() -> drain(process.getErrorStream(), "err"));
  }

  private static void drain(@NotNull InputStream stream, @NotNull String name) {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, ActionItem.getEncoding()))) {
      // Every line is read even when debug logging is off, so the pipe keeps emptying. The check
      // only avoids building a message that would be thrown away.
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(name + ": " + line);
        }
      }
    }
    catch (IOException e) {
      LOG.debug("Reading the process output failed", e);
    }
  }
}
