/*
 * Input stream wrapper that, before each of its read methods, rethrows an IOException another
 * thread has stored in the shared one-element array, and otherwise reads through normally. The
 * array is locked while it is checked, which matches the lock ServeCommandTask holds when it
 * stores the error.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

class FailingInputStream extends FilterInputStream {
    private final IOException[] failure;

    public FailingInputStream(InputStream in, IOException[] failure) {
        super(in);
        this.failure = failure;
    }

    public int read() throws IOException {
        this.checkFailure();
        return super.read();
    }

    public int read(byte[] b) throws IOException {
        this.checkFailure();
        return super.read(b);
    }

    public int read(byte[] b, int offset, int length) throws IOException {
        this.checkFailure();
        return super.read(b, offset, length);
    }

    @SneakyThrows
    private void checkFailure() {
        synchronized (this.failure) {
            if (this.failure[0] != null) {
                throw this.failure[0];
            }
        }
    }
}
