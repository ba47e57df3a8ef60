/*
 * process logs the request and wraps the rebase in a SubmoduleAction. It runs that action either
 * through the submodule updater or directly, then reports the item as changed and returns no
 * handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks out the commits of a branch or commit, back to an optional stop commit, onto another
 * commit or ref, replaying them as a rebase does; with updateSubmodules set, the submodules are
 * brought in step afterwards.
 */
public final class CheckoutOperation extends SingleKeyOperation {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.rebase");

  private final TextPair onto;
  private final boolean updateSubmodules;
  private final TextPair branch;
  private final RevisionId stopCommit;
  private final boolean preserveMerges;
  private final RepositoryState4 listener;

  /**
   * @param onto             the commit or ref the commits are replayed on
   * @param updateSubmodules whether the submodules are updated after the commits are replayed
   * @param branch           the branch or commit whose commits are replayed
   * @param stopCommit       the first commit that is not replayed, or null for all commits not in onto
   * @param preserveMerges   whether merge commits are recreated rather than flattened
   * @param listener         the repository state listener, handed to the submodule update
   */
  public CheckoutOperation(@NotNull RepositoryFileMapper context, @NotNull TextPair onto, boolean updateSubmodules, @NotNull TextPair branch,
                           @Nullable RevisionId stopCommit, boolean preserveMerges, @NotNull RepositoryState4 listener, @NotNull ActionContext monitor) {
    super(context);
    this.onto = onto;
    this.updateSubmodules = updateSubmodules;
    this.branch = branch;
    this.stopCommit = stopCommit;
    this.preserveMerges = preserveMerges;
    this.listener = listener;
  }

  @Nullable
  @Override
  protected ActionHandler process(@NotNull final RepositoryFile item, @NotNull LocalRepository repository, @NotNull OperationReporter progress, @NotNull ExecutionContext options, @NotNull Flags flags, @NotNull CancelToken cancelToken)
    throws ProcessException {
    // The stop commit is named only when one was given; otherwise the line names just the branch
    // and onto.
    log.info("Rebase " + item + " (" + RefName.fullNameOf(branch) + " onto " + RefName.fullNameOf(onto) + (stopCommit != null ? " from " + stopCommit : "") + ")");
    final SubmoduleAction action = new SubmoduleAction() {
      @Override
      public boolean execute(LocalRepository repository, @NotNull OperationReporter progress, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken)
        throws ProcessException {
        // The action's own repository parameter shadows the outer one, so whichever repository the
        // caller passes in is the one rebased.
        Rebaser.rebase(branch, stopCommit, onto, preserveMerges, progress.getStatus(), repository, flags, cancelToken);
        // Always true; a failure can only leave through the declared ProcessException.
        return true;
      }
    };
    if (updateSubmodules) {
      // With submodule updating, the rebase runs inside the updater, which also receives the
      // listener.
      SubmoduleUpdater.updateWithHandler(action, repository, listener, progress, options, flags, cancelToken);
    } else {
      // Without it, the action runs directly on this repository and its boolean result is dropped.
      action.execute(repository, progress, options, flags, cancelToken);
    }
    // Runs after either branch, so the item is always reported changed when process returns
    // normally.
    options.onChange(item, Detail.CHANGED, false);
    return null;
  }
}
