package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Continues a git rebase that stopped at a conflict, once it is resolved, and then brings the
 * submodules in step.
 */
final class RebaseContinueOperation extends SingleKeyOperation {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.rebase");

  private final RepositoryState4 listener;

  /**
   * @param context  the repository
   * @param listener the repository state listener, handed to the submodule update
   */
  RebaseContinueOperation(@NotNull RepositoryFileMapper context, @NotNull RepositoryState4 listener) {
    super(context);
    this.listener = listener;
  }

  @Nullable
  @Override
  protected ActionHandler process(@NotNull final FileEntry2 item, @NotNull LocalRepository repository, @NotNull ProgressReporter2 progress, @NotNull ExecutionContext options, @NotNull Flags flags, @NotNull CancelToken cancelToken)
    throws ProcessException {
    log.info("Rebase continue " + item);
    SubmoduleUpdater.updateWithHandler(new SubmoduleAction() {
      @Override
      public boolean execute(LocalRepository repository, @NotNull ProgressReporter2 progress, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken)
        throws ProcessException {
        Rebaser.continueRebase(progress.getStatus(), repository, flags);
        return true;
      }
    }, repository, listener, progress, options, flags, cancelToken);
    options.onChange(item, Detail.CHANGED, false);
    return null;
  }
}
