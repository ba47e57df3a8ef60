/*
 * Runnable that copies a stream line by line into an output stream, writing a newline byte after
 * each line, and then flushes the output and releases a semaphore. The caller runs it on another
 * thread and waits on the semaphore. Afterwards it calls checkFailure to rethrow any read or write
 * error as a NorteRexException, and it can close the reader.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

public final class LineStreamPumper implements Runnable {
	private final String name;
	private final OutputStream output;
	private final Semaphore doneSignal;
	private final BufferedReader reader;
	private IOException failure;

	public LineStreamPumper(String name, InputStream stream, OutputStream buffer, Semaphore doneSignal) {
		this.name = name;
		this.output = buffer;
		this.doneSignal = doneSignal;
		this.reader = new BufferedReader(new InputStreamReader(stream));
	}

	public void run() {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips either CRLF or LF and byte 10 is appended, so CRLF input is
				// written as LF; the bytes use the platform charset.
				output.write(line.getBytes());
				output.write(10);
			}
		} catch (IOException e) {
			LoggerFactory.getRootLogger().error(e.getMessage(), e);
			// The error is stored, not rethrown, so run ends normally and the caller learns of it
			// through checkFailure.
			failure = e;
		} finally {
			if (output != null) {
				try {
					output.flush();
				} catch (IOException e) {
				}
			}

			if (doneSignal != null) {
				// Released after the flush, so a waiter reads the whole output.
				doneSignal.release();
			}

		}

	}

	public String toString() {
		return name;
	}

	public void checkFailure() throws NorteRexException {
		if (failure != null) {
			throw NorteRexException.wrap(failure);
		}
	}

	public void closeReader() {
		try {
			reader.close();
		} catch (IOException e) {
		}

	}
}
