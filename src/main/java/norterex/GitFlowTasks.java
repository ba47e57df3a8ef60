/*
 * Picks and starts git-flow implementations. The static run loads the git-flow configuration from
 * the repository and executes a GitFlowOperation with it. An instance keeps settings, repository
 * and an option; createStrategy returns GitFlowExtension, which runs git-flow commands, when the
 * option's check() is true, and GitFlowOperation otherwise, both over a RepositoryOperations host.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class GitFlowTasks
{
	public static void run(@NotNull LocalRepository repository, @NotNull OutputListener handler) throws ProcessException
	{
		GitFlowConfig settings = GitFlowConfig.loadFromFile(repository.getValidRepository(), repository.getPathProvider());
		// With no configuration loaded the method returns without running anything.
		if (settings == null)
			return;
		new GitFlowOperation(settings, new RepositoryOperations(repository)).execute(handler);
	}

	public static boolean isExternalFlow(@NotNull Condition2 option)
	{
		return !isInternal(option);
	}

	public static boolean isCustomFlow(@NotNull Condition2 option)
	{
		return !isInternal(option);
	}

	public static boolean isLegacyFlow(@NotNull Condition2 option)
	{
		return !isInternal(option);
	}

	public static boolean isAltFlow(@NotNull Condition2 option)
	{
		return !isInternal(option);
	}

	private final GitFlowConfig settings;
	private final Condition2 flowOption;
	private final GitFlowHost host;
	private final LocalRepository repository;

	public GitFlowTasks(@NotNull GitFlowConfig settings, @NotNull LocalRepository repository, @NotNull Condition2 flowOption)
	{
		this.settings = settings;
		this.flowOption = flowOption;
		this.host = new RepositoryOperations(repository);
		this.repository = repository;
	}

	public FlowOperations createStrategy()
	{
		return isInternal(flowOption) ? new GitFlowExtension(settings, repository, host) : new GitFlowOperation(settings, host);
	}

	private static boolean isInternal(@NotNull Condition2 option)
	{
		return option.check();
	}
}
