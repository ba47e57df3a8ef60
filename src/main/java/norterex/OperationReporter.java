/*
 * Sink for operation messages with a status listener; NULL is an interface constant shared by all
 * users.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface OperationReporter
{
	/**
	 * Shared instance that discards messages and reports a silent status.
	 */
	OperationReporter NULL = new NullOutputSink();

	OutputListener getStatus();

	void info(@NotNull String message);
	void error(@NotNull String message);
}
