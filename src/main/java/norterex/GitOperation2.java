/*
 * Base for command operations. It holds the executor and runs a named command with its arguments,
 * sending output through a handler that buffers stderr. runWithExitCodes decides from the exit
 * code whether to return or throw, and run is the same call with no extra accepted codes.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class GitOperation2 {
	private final CommandExecutor2 session;

	protected GitOperation2(final @NotNull CommandExecutor2 session) {
		this.session = session;
	}

	protected final int run(String type, List args, final @NotNull OutputListener listener, CancelToken cancelToken) throws ProcessException {
		return runWithExitCodes(type, args, listener, new int[0], cancelToken);
	}

	/**
	 * Exit code 0 and any code found in okReturnCodes are returned as they are; code 1 otherwise
	 * finishes the listener and returns 1; every other code throws the failure built from the
	 * buffered stderr. okReturnCodes must be sorted ascending for Arrays.binarySearch. With {2,
	 * 128}, code 128 returns and code 3 throws.
	 */
	protected final int runWithExitCodes(String type, List args, final @NotNull OutputListener listener, final int[] okReturnCodes, CancelToken cancelToken) throws ProcessException {
		final BufferedCommand errorHandler = new LoggingErrorHandler(this, listener);
		// The same wrapped listener serves as the output sink and as the command start listener.
		final OutputListener confidentialListener = LoggingCommandListener.wrapIfLogging(errorHandler);
		final ProcessStreams session = new ProcessStreams(confidentialListener);
		int code = execute(type, args, session, cancelToken, confidentialListener);

		if (code != 0 && Arrays.binarySearch(okReturnCodes, code) < 0) {
			if (code == 1) {
				confidentialListener.finish();
				return code;
			} else {
				throw errorHandler.newFailure(type, code);
			}
		} else {
			return code;
		}
	}

	protected final int execute(String type, List args, StreamProvider session, CancelToken cancelToken, CommandStartListener commandListener)
			throws ProcessException {
		// The executor takes the start listener before the cancel token, the reverse of this
		// method's parameter order.
		return this.session.execute(type, args, session, commandListener, cancelToken);
	}
}
