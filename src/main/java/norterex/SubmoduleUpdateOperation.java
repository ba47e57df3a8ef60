/*
 * Runs submodule initialization and update in two ways. The static execute builds a
 * SubmoduleUpdater for a repository's file mapper, with the layout taken from its command cache
 * and the RepositoryState4 delegate, and runs updateSubmodules on the given paths. The instance
 * form is a GroupedOperation whose process calls execute for each target repository with its
 * grouped tasks as the paths.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleUpdateOperation extends GroupedOperation {
  /**
   * Handed to SubmoduleUpdater.create on every process call.
   */
  private final RepositoryState4 delegate;

  /**
   * Builds a submodule updater for the given paths and runs it. autoInit selects the svn auto-init
   * type; otherwise null is passed and no auto-init type applies.
   */
  public static void execute(@NotNull RepositoryFileMapper fileMapper,
                             @NotNull FileCommandCache commandCache,
                             final Collection paths,
                             final boolean initialize,
                             final boolean update,
                             final boolean autoInit,
                             @NotNull OperationReporter progress,
                             @NotNull ExecutionContext context,
                             @NotNull RepositoryState4 delegate,
                             @NotNull Flags flags,
                             @NotNull CancelToken cancelToken) throws ProcessException {
    SubmoduleUpdater updater =
        SubmoduleUpdater.create(fileMapper, true, autoInit ? SubmoduleUpdater.svnAutoInitType : null, RepositoryLayout.of(commandCache), delegate);

    // The output listener is the reporter's status, so updater messages go to the operation's
    // progress output.
    updater.updateSubmodules(paths, initialize, update, true, context, progress.getStatus(), flags, cancelToken);
  }

  public SubmoduleUpdateOperation(@NotNull Collection paths, @NotNull RepositoryState4 delegate) {
    super(paths);
    this.delegate = delegate;
  }

  /**
   * Grouped tasks always initialize and update submodules and never auto-init. The listener is
   * passed on as the execution context.
   */
  @Override
  protected void process(List tasks,
                         LocalRepository target,
                         OperationReporter progress,
                         ResultReporter listener,
                         Flags flags,
                         CancelToken cancelToken) throws ProcessException {
    // The target's settings serve as the file mapper, and the command cache comes from the target
    // itself.
    execute(target.getSettings(),
            FileCommandCache.forCommand(target),
            tasks,
            true, true, false,
            progress, listener, delegate, flags, cancelToken);
  }
}
