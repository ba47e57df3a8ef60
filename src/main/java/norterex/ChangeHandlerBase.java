/*
 * Template for revision commands: run calls the overridable accepts guard and only then process,
 * both with the source fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command on the revision chosen in a view: it runs only when its source accepts it, that is when
 * the source is not busy and the subclass's own check passes.
 */
abstract class ChangeHandlerBase<T extends ChangeItem>
{
	@NotNull
	private final T source;

	protected ChangeHandlerBase(@NotNull T source)
	{
		this.source = source;
	}

	/**
	 * Subclasses that override this should keep the busy check, for example by combining their
	 * test with super.accepts.
	 */
	protected boolean accepts(@NotNull T source)
	{
		return !source.isBusy();
	}

	protected abstract void process(@NotNull T source);

	public final void run()
	{
		if (accepts(source))
		{
			process(source);
		}
	}
}
