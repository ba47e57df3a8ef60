package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Discards info and error messages; this is the OperationReporter.NULL instance.
 */
final class NullOutputSink implements OperationReporter
{
	@Override
	public OutputListener getStatus()
	{
		return OutputListener.SILENT;
	}

	@Override
	public void info(final @NotNull String message)
	{
	}

	@Override
	public void error(final @NotNull String message)
	{
	}
}
