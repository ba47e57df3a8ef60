/*
 * Wraps a PrintStream in a PrintWriter that encodes characters with the given charset and flushes
 * automatically on println, printf and format.
 */
package norterex;

import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * A connection log file as text in the given encoding. Closing it flushes and closes the file, so
 * the program registers it to be closed when it ends.
 */
final class LogStream extends PrintWriter {
  LogStream(@NotNull PrintStream stream, @NotNull Charset encoding) {
    super(new OutputStreamWriter(stream, encoding), true);
  }
}
