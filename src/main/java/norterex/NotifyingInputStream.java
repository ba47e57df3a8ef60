/*
 * Wraps a process output stream so that every read returning data, whether one byte or a chunk,
 * calls the listener's onOutput. The listener learns that output arrived but never sees the bytes.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

final class NotifyingInputStream extends FilterInputStream {
	NotifyingInputStream(InputStream in, ProcessListener listener) {
		super(in);
		this.listener = listener;
	}
	@Override
	public int read() throws IOException {
		int result = super.read();
		// A result of -1 means end of stream and triggers no notification.
		if (result == -1) {
			return result;
		}
		listener.onOutput();
		return result;
	}
	@Override
	public int read(@NotNull byte[] b) throws IOException {
		int result = super.read(b);
		if (result == -1) {
			return result;
		}
		listener.onOutput();
		return result;
	}
	@Override
	public int read(@NotNull byte[] b, int off, int len) throws IOException {
		int result = super.read(b, off, len);
		if (result == -1) {
			return result;
		}
		listener.onOutput();
		return result;
	}

	final ProcessListener listener;
}
