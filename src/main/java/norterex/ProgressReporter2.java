package norterex;

import org.jetbrains.annotations.NotNull;

public interface ProgressReporter2
{
	/**
	 * Shared instance that discards messages and reports a silent status.
	 */
	ProgressReporter2 NULL = new NullOutputSink();

	OutputListener getStatus();

	void info(@NotNull String message);
	void error(@NotNull String message);
}
