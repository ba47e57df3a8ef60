package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Discards info and error messages; this is the ProgressReporter2.NULL instance.
 */
final class NullOutputSink implements ProgressReporter2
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
