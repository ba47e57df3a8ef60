/*
 * Bundles the three standard streams for launching a process: stdout and stderr are
 * LineOutputStreams feeding the same listener, and stdin is empty.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ProcessStreams implements StreamProvider {

    private final OutputStream stdout;

    private final OutputStream stderr;

    private final InputStream stdin;

    public ProcessStreams(OutputListener listener) {
        this.stdout = new LineOutputStream(listener, false);
        this.stderr = new LineOutputStream(listener, true);
        // An empty array means the process reads end-of-input at once.
        this.stdin = new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public OutputStream getStdout() {
        return this.stdout;
    }

    @Override
    public OutputStream getStderr() {
        return this.stderr;
    }

    @Override
    public InputStream getStdin() {
        return this.stdin;
    }
}
