/*
 * Implements GitFlowHost for one LocalRepository by forwarding each host method to a command
 * object created fresh from that repository, or to a static helper that takes the repository. The
 * class keeps no state beyond that repository reference. runAction wraps a Git-Flow step in an
 * OperationTask so that it runs through the auto-stash path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryOperations extends DelegatingRunner implements GitFlowHost
{
  @NotNull
  private final LocalRepository repository;


  public RepositoryOperations(LocalRepository repository)
  {
    super(repository);
    this.repository = repository;
  }

  @Override
  public RepoConfig getWriter()
  {
    // Hands out the repository's path provider, the same RepoConfig type that GitFlowConfig's
    // load, save and clear take.
    return repository.getPathProvider();
  }

  @Override
  public boolean isWorkingTreeClean() throws ProcessException
  {
    // Clean means the diff command reports no changes when asked with the arguments true and
    // false.
    return !repository.createDiffCommand().hasChanges(true, false);
  }

  @Override
  public boolean isInitialized() throws ProcessException
  {
    // Answers from the index state of the diff command under ChangeScope.DIRTY.
    return repository.createDiffCommand().isIndexClean(ChangeScope.DIRTY);
  }

  @Override
  public boolean hasUncommittedChanges() throws ProcessException
  {
    return repository.createDiffCommand().isIndexClean(ChangeScope.DIRTY);
  }

  @Override
  public void runOn(@NotNull RemoteIdentity2 remote, @NotNull OutputListener out, @NotNull Flags failFlags) throws ProcessException
  {
    // Fetches tags from the given remote, passing the failure flags through.
    repository.createRemoteFetchCommand().fetchTags(remote, out, failFlags);
  }

  @Override
  public void mergeInto(@NotNull TextPair pair, String args, boolean noFF, @NotNull OutputListener out, Flags stashFlags)
    throws ProcessException
  {
    // Forwards the pair, args and noFF to the checkout command with a fixed false option.
    repository.createCheckoutCommand().checkout(pair, args, noFF, false, out, stashFlags);
  }

  @Override
  public void runWithArgs(@Nullable String args, @Nullable PersonInfo sshProxy,
                          @NotNull OutputListener out, Flags stashFlags) throws ProcessException
  {
    // Commits through the commit command with the given args and ssh proxy and fixed boolean
    // options.
    repository.createCommitCommand().commit(args, false, false, true, false, sshProxy, out, stashFlags);
  }

  @Override
  public void finishBranch(@NotNull TextPair pair, boolean rebaseFirst, boolean force, boolean noFF, @Nullable String msg,
                           @NotNull OutputListener out)
    throws ProcessException
  {
    // Fast-forwards stay enabled (no --ff-only); force asks for a fast-forward (--ff, else
    // --no-ff), noFF for a squash: the other options come straight from the caller.
    repository.createMergeCommand().merge(pair, rebaseFirst, force, true, noFF, msg, out);
  }

  @Override
  public void deleteBranch(@NotNull TextPair pair, @NotNull OutputListener out) throws ProcessException
  {
    // Performs a fast-forward of the pair through the merge command.
    repository.createMergeCommand().fastForward(pair, out);
  }

  @Override
  public void mergeBranches(@Nullable TextPair pair1, @NotNull TextPair pair2, @NotNull OutputListener out,
                            @NotNull Flags stashFlags, @NotNull CancelToken cancelToken) throws ProcessException
  {
    // Rebases through Rebaser with a null second argument and false, passing the cancel token
    // through.
    Rebaser.rebase(pair1, null, pair2, false, out, this.repository, stashFlags, cancelToken);
  }

  @Override
  public void checkout(@NotNull RefName commit, @NotNull OutputListener out) throws ProcessException
  {
    // Runs the delete-branch operation on the given ref.
    repository.createDeleteBranchOperation().deleteBranch(commit, out);
  }

  @Override
  public void rebaseOnto(@NotNull RefName branch, @Nullable TextPair commit, boolean ironManMode, @NotNull OutputListener out) throws ProcessException
  {
    // Runs the branch-creation operation, which makes the ref from the optional commit pair.
    repository.createBranchOperation().createBranch(branch, commit, ironManMode, out);
  }

  @Override
  public void createBranch(@NotNull String branchName, @NotNull TextPair target, boolean track, @Nullable String trackedBranch,
                           @NotNull OutputListener out)
    throws ProcessException
  {
    // Creates a tag named branchName at the target, with the tracking arguments passed through.
    repository.createTagCommand().createTag(branchName, target, track, trackedBranch, out);
  }

  @Override
  public void mergeRefs(@NotNull RefName upstream, @NotNull RefName branch, @NotNull OutputListener out) throws ProcessException
  {
    // Sets the upstream relation between the two refs in the repository config.
    RepositoryConfig2.setUpstream(upstream, branch, out, this.repository);
  }

  @Override
  public void tagRef(@NotNull RefName tag, @NotNull RevisionId id, @Nullable String message, @NotNull OutputListener out) throws ProcessException
  {
    // Points the ref at the given revision id, recording the optional message.
    repository.createRefUpdateCommand().updateRef(tag, id, message, out);
  }

  @Override
  public void createTag(@NotNull RefName tag, @NotNull RefName base, @Nullable String description, @NotNull OutputListener out) throws ProcessException
  {
    // Makes the first ref a symbolic ref to the second, with the optional description.
    repository.createRefUpdateCommand().symbolicRef(tag, base, description, out);
  }

  @Override
  public void runAction(
    @NotNull GitFlowStep operation, @NotNull String operationText, @NotNull OutputListener out,
    @NotNull Flags stashFlags, @NotNull StashOptionsOwner stashOptions, @NotNull ActionContext context)
    throws ProcessException
  {
    // Runs the step outside the client thread, with Flags.NONE as the operation flags; the step
    // itself executes in OperationTask.doStash.
    new OperationTask(this, operationText, this.repository, out, false, Flags.NONE, stashOptions, context, operation).execute();
  }
}
