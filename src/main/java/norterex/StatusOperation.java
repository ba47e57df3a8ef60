/*
 * Decides whether the working copy has pending changes by running "status" with no arguments and
 * capturing its output in memory.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

public final class StatusOperation extends FileListOperation {

	public StatusOperation(final RepositoryFileMapper context, final CommandExecutor2 executor, final File tempDir) {
		super(context, executor, tempDir);
	}

	/**
	 * @return true if there are no pending changes
	 */
	public boolean isClean() throws ProcessException {
		final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();
		final ByteArrayOutputStream errBaos = new ByteArrayOutputStream();

		// Output goes straight to buffers rather than through runWithExitCodes, so no exit code
		// throws here; every non-zero code, including 1, is logged and reported as not clean.
		int exitCode = execute("status", Collections.emptyList(), new OutputCapture(this, outBaos, errBaos), CancelToken.NONE, CommandStartListener.NO_OP);
		if (exitCode != 0) {
			log.warn("'status' returned " + exitCode);
			return false;
		}

		final byte[] outData = outBaos.toByteArray();
		// Any stdout byte at all, even a blank line, counts as a pending change, and stderr is
		// ignored.
		return outData.length == 0;
	}
}
