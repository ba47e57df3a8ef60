/*
 * Stream provider that collects a command's stdout and stderr into byte buffers supplied by the
 * caller and gives the command an empty stdin, so it hits end of input at once. StatusOperation
 * reads the stdout buffer after the command has run.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class OutputCapture implements StreamProvider {
	final ByteArrayOutputStream stdout;
	final ByteArrayOutputStream stderr;

	final StatusOperation owner;

	OutputCapture(StatusOperation owner, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr) {
		this.owner = owner;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	@Override
	public OutputStream getStdout() {
		return stdout;
	}

	@Override
	public OutputStream getStderr() {
		return stderr;
	}

	@Override
	public InputStream getStdin() {
		// Each call returns a new empty stream.
		return new ByteArrayInputStream(new byte[0]);
	}
}
