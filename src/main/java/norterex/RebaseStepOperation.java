/*
 * Base class for one rebase step on one repository. process runs the step inside
 * SubmoduleUpdater.updateWithHandler, and runStep's boolean tells whether the submodules are
 * updated afterwards. It then reports the entry as changed. Subclasses only supply runStep.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A step of a git rebase in progress (continue, skip or abort) on one repository: the step runs,
 * the submodules are brought in step when the step asks for it, and the repository is reported as
 * changed.
 */
abstract class RebaseStepOperation extends SingleKeyOperation {
  @NotNull
  private final RepositoryState4 listener;

  /**
   * @param context  the repository
   * @param listener the repository state listener, handed to the submodule update
   */
  protected RebaseStepOperation(@NotNull RepositoryFileMapper context, @NotNull RepositoryState4 listener) {
    super(context);
    this.listener = listener;
  }

  /**
   * Runs the step on the repository; true when the submodules are to be updated afterwards.
   */
  protected abstract boolean runStep(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull Flags flags)
    throws ProcessException;

  @Nullable
  @Override
  protected ActionHandler process(@NotNull final RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter progress, @NotNull ExecutionContext options, @NotNull Flags flags, @NotNull CancelToken cancelToken)
    throws ProcessException {
    // The lambda hands runStep the repository, reporter and flags the updater passes in, and drops
    // its context and cancel token. The entry is captured from process.
    SubmoduleUpdater.updateWithHandler((stepRepository, reporter, context, stepFlags, token) -> runStep(entry, stepRepository, reporter, stepFlags),
                                       repository, listener, progress, options, flags, cancelToken);
    // The change is reported after the updater returns, whatever runStep answered.
    options.onChange(entry, Detail.CHANGED, false);
    // No follow-up handler is returned.
    return null;
  }
}
