/*
 * Adapts a ResourceOpener to RepositoryTask by keeping its argument and forwarding it on execute,
 * so runner failures go through RepositoryTask's logging and error result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RunnerOperation extends RepositoryTask
{
	@NotNull
	private final ResourceOpener runner;
	private final Object argument;

	public RunnerOperation(final @NotNull ResourceOpener runner, final Object argument, final @NotNull ParentWindow context)
	{
		super(context);

		this.runner = runner;
		this.argument = argument;
	}

	@Override
	protected CommandResult execute(@NotNull final Flags flags, @NotNull final CancelToken token, @NotNull final ActionContext view) throws ProcessException
	{
		return runner.run(argument, flags, token, view);
	}
}
