/*
 * Repository operation that runs a CLEAN-mode update of the working copy to the revision it is
 * already on, then reports the entry to the execution context as DONE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CleanUpdateTask extends AbstractRepositoryOperation {

  public CleanUpdateTask(@NotNull RepositoryFileMapper changeContext) {
    super(changeContext);
  }

  @Override
  protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter store, @NotNull ExecutionContext executionContext, @NotNull Flags kind, @NotNull CancelToken filter) throws ProcessException {
    session.createUpdate().update(HgUpdateMode.CLEAN, session.getConnection().getCurrentRevision(), store.getStatus(), kind, filter);
    // Reached only when the update returns; a ProcessException from update skips this report.
    executionContext.onChange(entry, Detail.DONE, false);
  }
}
