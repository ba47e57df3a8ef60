/*
 * Wraps another Flags. Each call is first logged at info level on the progress logger and then
 * passed unchanged to the delegate, so the trace matches exactly what the delegate receives.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Progress sink that logs every status text and progress step before handing it on, to trace
 * what a background task reports.
 */
final class DebugProgressFlags implements Flags {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.progress");

	private final Flags delegate;

	DebugProgressFlags(@NotNull Flags delegate) {
		this.delegate = delegate;
	}

	@Override
	public void setStatusText(String text) {
		LOG.info("status: " + text);
		delegate.setStatusText(text);
	}

	@Override
	public void setProgress(long value, long max) {
		LOG.info("progress: " + value + "/" + max);
		delegate.setProgress(value, max);
	}
}
