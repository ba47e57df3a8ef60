/*
 * Output listener that records every stderr chunk with appendError before passing it on, so
 * newFailure can report a failing command's error text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoggingErrorHandler extends BufferedCommand {
	final GitOperation2 owner;

	LoggingErrorHandler(GitOperation2 owner, OutputListener listener) {
		super(listener);
		this.owner = owner;
	}

	@Override
	public void onStderr(final @NotNull String buffer) {
		appendError(buffer);

		super.onStderr(buffer);
	}
}
