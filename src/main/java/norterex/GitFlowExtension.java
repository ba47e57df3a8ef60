/*
 * Carries out git-flow branch work by running an external git-flow command rather than acting on
 * the repository directly. Most overrides build an argument list (an action word such as start or
 * finish, option flags, then a branch name) and hand it, together with a branch type of feature,
 * release, hotfix or support, to runGitFlow, which runs it through a command obtained from the
 * repository. The start methods return the branch they expect to exist: the configured prefix for
 * that type plus the given name. mergeBranch works differently: it syncs with the remote through
 * inherited helpers and then asks the host to run a rebase step. Command failures pass through
 * wrapError, which swaps in a hint about the internal implementation when no git-flow version can
 * be found.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class GitFlowExtension extends FlowOperations
{
	/**
	 * Used as the detail text whenever git-flow cannot be invoked; the application title is read
	 * once, when the class is initialized.
	 */
	private static final String NOT_INSTALLED_MESSAGE = "Git-Flow seems not to be present in your system. " +
			"Consider to switch to " + AppInfo.getTitle() + "'s internal Git-Flow implementation in the Preferences.";
	/**
	 * Supplies the branch prefixes, the develop branch and the master name that the commands and
	 * return values are built from.
	 */
	private final GitFlowConfig settings;
	private final LocalRepository repository;
	private final GitFlowHost host;

	public GitFlowExtension(@NotNull GitFlowConfig settings, @NotNull LocalRepository repository, @NotNull GitFlowHost host)
	{
		super(settings, host);
		this.settings = settings;
		this.repository = repository;
		this.host = host;
	}

	/**
	 * Runs "feature start <name>" and returns the prefixed branch, e.g. name "login" with a
	 * feature prefix of "feature/" gives branch "feature/login"; context is not used.
	 */
	@Override
	protected RefName createBranch(@NotNull String branchName, @NotNull ExecutionContext context, @NotNull OutputListener handler) throws ProcessException
	{
		List<String> params = new ArrayList<>();
		params.add("start");
		params.add(branchName);
		runGitFlow("feature", params, handler);

		return RefName.branch(settings.getFeaturePrefix() + branchName);
	}

	/**
	 * Runs "feature finish"; message must be null, which is checked before any argument is built.
	 * For example forcePush true, REBASE, delete false and leaf "login" give "finish -F -r -k
	 * login".
	 */
	@Override
	protected void finishBranch(@NotNull RefName branch, String message, @NotNull FinishStrategy finishStrategy, boolean delete, boolean forcePush, @NotNull PairMatcher remoteMatcher, @NotNull ExecutionContext context, @NotNull OutputListener handler) throws ProcessException
	{
		Preconditions.checkArgument(message == null);

		List<String> params = new ArrayList<>();
		params.add("finish");
		if (forcePush)
			params.add("-F");
		// Any strategy other than REBASE or SQUASH adds no strategy flag.
		if (finishStrategy == FinishStrategy.REBASE)
			params.add("-r");
		else if (finishStrategy == FinishStrategy.SQUASH)
			params.add("-S");
		if (!delete)
			params.add("-k");
		// Only the leaf name goes on the command line, matching the unprefixed name that start was
		// given.
		params.add(branch.getLeafName());

		runGitFlow("feature", params, handler);
	}

	/**
	 * Only the ifPossible case is accepted. With onRemote, the branch and develop are both synced
	 * with the remote resolved for develop, and both are checked for divergence; if develop has a
	 * remote branch, develop is checked out and that remote branch is deleted through the host. In
	 * every case the rebase itself runs as a host action named "Rebase" with default flags and the
	 * caller's stash option and action context.
	 */
	@Override
	protected void mergeBranch(@NotNull RefName branch, boolean onRemote, boolean ifPossible, @NotNull PairMatcher remoteMatcher, StashOptionsOwner stashOption, @NotNull ExecutionContext context, @NotNull OutputListener handler, ActionContext options) throws ProcessException
	{
		Preconditions.checkArgument(ifPossible);

		if (onRemote)
		{
			RefName destination = settings.getDevelopBranch();
			RemoteIdentity2 remote = resolveRemote(destination);
			syncWithRemote(branch, remote, handler);
			syncWithRemote(destination, remote, handler);
			// Divergence is checked only after both syncs have run.
			checkDivergence(destination, true, remoteMatcher, handler);
			checkDivergence(branch, true, remoteMatcher, handler);
			RefName remoteBranch = findRemoteBranch(destination);
			if (remoteBranch != null)
			{
				checkoutBranch(destination, handler);
				host.deleteBranch((TextPair)remoteBranch, handler);
			}
		}
		host.runAction(new GitFlowFeatureRebaseAction(this, branch), "Rebase", handler, Flags.DEFAULT, stashOption, options);
	}

	/**
	 * Runs "release finish"; tag must be null, and hasTag alone decides whether -n is added. For
	 * example autoPush true, hasTag false, delete true, forcePush false, no message and leaf "1.2"
	 * give "finish -p -n 1.2".
	 */
	@Override
	protected void completeBranchSimple(@NotNull RefName branch, boolean forcePush, boolean hasTag, RefName tag, boolean delete, boolean autoPush, String message, @NotNull PairMatcher matcher, @NotNull RefPredicate fail, @NotNull ExecutionContext context, @NotNull OutputListener handler) throws ProcessException
	{
		Preconditions.checkArgument(tag == null);

		List<String> params = new ArrayList<>();
		params.add("finish");
		if (forcePush)
			params.add("-F");
		if (autoPush)
			params.add("-p");
		if (!delete)
			params.add("-k");
		if (!hasTag)
			params.add("-n");
		// The message travels through a file that writeMessageFile places in the repository's
		// config directory; its absolute path follows -f.
		if (message != null)
		{
			params.add("-f");
			File messageFile = CommitCommand.writeMessageFile(message, repository.getConfig().getDirectory());
			params.add(messageFile.getAbsolutePath());
		}
		params.add(branch.getLeafName());

		runGitFlow("release", params, handler);
	}

	/**
	 * Runs "hotfix finish"; unlike the release case, -n is decided by whether tag is null, the
	 * tag's value itself is not passed, and fetchBackup false adds -b. The ignored flag has no
	 * effect.
	 */
	@Override
	protected void completeBranch(@NotNull RefName branch, boolean forcePush, boolean ignored, RefName tag, boolean delete, boolean autoPush, boolean fetchBackup, String message, @NotNull PairMatcher matcher, @NotNull RefPredicate fail, @NotNull ExecutionContext context, @NotNull OutputListener handler) throws ProcessException
	{
		List<String> params = new ArrayList<>();
		params.add("finish");
		if (forcePush)
			params.add("-F");
		if (autoPush)
			params.add("-p");
		if (!delete)
			params.add("-k");
		if (!fetchBackup)
			params.add("-b");
		if (tag == null)
			params.add("-n");
		if (message != null)
		{
			params.add("-f");
			File messageFile = CommitCommand.writeMessageFile(message, repository.getConfig().getDirectory());
			params.add(messageFile.getAbsolutePath());
		}
		params.add(branch.getLeafName());

		runGitFlow("hotfix", params, handler);
	}

	/**
	 * Settings are written through the host's reader and writer first, so "init" runs against the
	 * saved configuration; it takes no further arguments.
	 */
	@Override
	public void execute(@NotNull OutputListener handler) throws ProcessException
	{
		GitFlowConfig.save(settings, host.getReader(), host.getWriter());
		runGitFlow("init", new ArrayList<String>(), handler);
	}

	/**
	 * Runs "release start", with -F when forcePull is set, and returns the release prefix plus the
	 * given name.
	 */
	@Override
	protected RefName startTrackingBranch(@NotNull String branchName, boolean forcePull, @NotNull PairMatcher remoteMatcher, @NotNull ExecutionContext context, @NotNull OutputListener handler) throws ProcessException
	{
		List<String> params = new ArrayList<>();
		params.add("start");
		if (forcePull)
			params.add("-F");
		params.add(branchName);
		runGitFlow("release", params, handler);

		return RefName.branch(settings.getReleasePrefix() + branchName);
	}

	/**
	 * Runs "hotfix start <name>" and returns the hotfix prefix plus the name; the ignored flag has
	 * no effect.
	 */
	@Override
	protected RefName startBranch(@NotNull String branchName, boolean ignored, @NotNull PairMatcher remoteMatcher, @NotNull ExecutionContext context, @NotNull OutputListener handler) throws ProcessException
	{
		List<String> params = new ArrayList<>();
		params.add("start");
		params.add(branchName);
		runGitFlow("hotfix", params, handler);

		return RefName.branch(settings.getHotfixPrefix() + branchName);
	}

	/**
	 * Runs "support start" based on the configured master name, e.g. name "2.x" with master "main"
	 * gives "start 2.x main", and returns the support prefix plus the name.
	 */
	@Override
	protected RefName createRemoteBranch(@NotNull String branchName, boolean forcePull, @NotNull ExecutionContext context, @NotNull OutputListener handler) throws ProcessException
	{
		List<String> params = new ArrayList<>();
		params.add("start");
		if (forcePull)
			params.add("-F");
		params.add(branchName);
		params.add(settings.getMasterName());
		runGitFlow("support", params, handler);

		return RefName.branch(settings.getSupportPrefix() + branchName);
	}

	/**
	 * Gets a fresh git-flow command from the repository on each call; any ProcessException is
	 * passed through wrapError and the result is thrown.
	 */
	void runGitFlow(String type, List<String> parameters, @NotNull OutputListener handler) throws ProcessException
	{
		try
		{
			repository.createGitFlowCommand().runFlow(type, parameters, handler);
		}
		catch (ProcessException error)
		{
			throw wrapError(error);
		}
	}

	// Replaces the error with a hint to the internal implementation when no Git-Flow installation can be found.
	private ProcessException wrapError(ProcessException error)
	{
		String fullMessage = error.getMessage();
		try
		{
			// A null version and a failure to query the version both end in the same wrapped
			// "Could not invoke Git-Flow." error carrying the not-installed hint, with the
			// original error logged.
			if (GitFlowCommand.getFlowVersion(repository.getRepoOptions()) == null)
			{
				log.error(fullMessage, error);
				throw new ProcessException(error, "Could not invoke Git-Flow.", NOT_INSTALLED_MESSAGE);
			}
			// git-flow was found, so the original error is thrown unchanged.
			return error;
		}
		catch (ProcessException processError)
		{
			log.error(fullMessage, error);
			log.error(processError.getMessage(), error);
			return new ProcessException(error, "Could not invoke Git-Flow.", NOT_INSTALLED_MESSAGE);
		}
	}
}
