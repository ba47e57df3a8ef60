/*
 * Implements the continue step of a git rebase for RebaseStepOperation, which wraps it in the
 * submodule update and the change report. The step logs the item and hands the repository and
 * flags to Rebaser.continueRebase.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Continues a git rebase that stopped at a conflict, once it is resolved, and then brings the
 * submodules in step.
 */
final class RebaseContinueOperation extends RebaseStepOperation {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.rebase");

  /**
   * @param context  the repository
   * @param listener the repository state listener, handed to the submodule update
   */
  RebaseContinueOperation(@NotNull RepositoryFileMapper context, @NotNull RepositoryState4 listener) {
    super(context, listener);
  }

  @Override
  protected boolean runStep(@NotNull RepositoryFile item, @NotNull LocalRepository repository, @NotNull OperationReporter progress, @NotNull Flags flags)
    throws ProcessException {
    log.info("Rebase continue " + item);
    Rebaser.continueRebase(progress.getStatus(), repository, flags);
    // True asks the base class to bring the submodules in step after the rebase continues.
    return true;
  }
}
