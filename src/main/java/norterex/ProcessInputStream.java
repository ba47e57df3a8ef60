/*
 * Input stream that passes every read, skip, available and mark call straight to a process's
 * stream. Closing it also waits for the process to exit and stores the exit code. exitCode holds
 * -1 until close completes normally. An interrupt during that wait becomes an IOException carrying
 * the interrupt's message.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

public class ProcessInputStream extends InputStream {
	private final InputStream stream;
	private final Process process;
	private int exitCode;

	public ProcessInputStream(InputStream stream, Process process) {
		this.stream = stream;
		this.process = process;
		exitCode = -1;
	}

	public int read() throws IOException {
		return stream.read();
	}

	public int read(byte[] b) throws IOException {
		return stream.read(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return stream.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return stream.skip(n);
	}

	public int available() throws IOException {
		return stream.available();
	}

	public void close() throws IOException {
		// The stream is closed before waitFor, so a failure closing it throws before any waiting
		// happens.
		stream.close();
		try {
			exitCode = process.waitFor();
		} catch (InterruptedException e) {
			throw new IOException(e.getMessage());
		}
	}

	public void mark(int readlimit) {
		stream.mark(readlimit);
	}

	public void reset() throws IOException {
		stream.reset();
	}

	public boolean markSupported() {
		return stream.markSupported();
	}
}
