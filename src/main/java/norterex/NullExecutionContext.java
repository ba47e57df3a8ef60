/*
 * An ExecutionContext whose onChange discards every reported entry, mode and hint without side
 * effects.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Ignores every change; this is the ExecutionContext.NULL instance.
 */
final class NullExecutionContext implements ExecutionContext
{
	@Override
	public void onChange(final @NotNull RepositoryFile entry, final @NotNull Detail mode, final boolean hint)
	{
	}
}
