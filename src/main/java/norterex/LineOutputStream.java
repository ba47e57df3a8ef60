/*
 * Splits a process's raw output bytes into lines and delivers each line to an OutputListener as
 * stdout or stderr, chosen once when the stream is created.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class LineOutputStream extends OutputStream {

    private final boolean stderr;

    private final OutputListener sink;

    private ByteArrayOutputStream buffer;

    public LineOutputStream(OutputListener sink, boolean stderr) {
        this.sink = sink;
        this.stderr = stderr;
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public void write(int b) {
        // Both CR and LF end a line. Because flushLine skips an empty buffer, a CRLF pair produces
        // one line and blank lines are never delivered.
        if ((b == 13) || (b == 10)) {
            flushLine();
        } else {
            buffer.write(b);
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Delivers a last line that had no terminator, so output ending without a newline is not
        // lost.
        flushLine();
    }

    private void flushLine() {
        if (buffer.size() <= 0) {
            return;
        }
        String line;
        try {
            // Decoding uses UTF-8 unless the configuration turns it off, in which case the
            // platform default charset is used.
            if (ConfigReader.getBoolean("outputParser.useUtf8", true)) {
                line = new String(buffer.toByteArray(), "UTF-8");
            } else {
                line = new String(buffer.toByteArray());
            }
        } catch (UnsupportedEncodingException e) {
            throw new UncheckedException(e);
        }
        // strip a trailing ANSI "erase to end of line" sequence
        if (line.endsWith("\033[K")) {
            line = line.substring(0, line.length() - "\033[K".length());
        }
        if (stderr) {
            sink.onStderr(line);
        } else {
            sink.onStdout(line);
        }
        // A fresh buffer starts the next line.
        buffer = new ByteArrayOutputStream();
    }
}
