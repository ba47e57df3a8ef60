/*
 * Binds a CommandFactory to a fixed read-only flag and action context, so every session and
 * command it creates gets the same two values. Both open methods forward to createCommand, and the
 * one without a thread index passes 0.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class SessionCommandFactory implements PanelSupplier, PooledRepositoryOpener
{
	private final CommandFactory factory;
	private final boolean readOnly;
	private final ActionContext context;

	/**
	 * readOnly is passed as the factory's modal flag and context as its modal window.
	 */
	public SessionCommandFactory(final @NotNull CommandFactory factory, final boolean readOnly, final @NotNull ActionContext context)
	{
		this.factory = factory;
		this.readOnly = readOnly;
		this.context = context;
	}

	@Override
	public RepositoryConfig getModel()
	{
		return factory.createSession(readOnly, context);
	}

	@NotNull
	@Override
	public LocalRepository open(final @NotNull RepositoryFileMapper file)
	{
		final LocalRepository result = factory.createCommand(file, 0, readOnly, context);
		assert
			result != null;
		return result;
	}

	@NotNull
	@Override
	public LocalRepository open(final @NotNull RepositoryFileMapper file, final int threadIndex)
	{
		final LocalRepository result = factory.createCommand(file, threadIndex, readOnly, context);
		assert
			result != null;
		return result;
	}
}
