/*
 * Aborts an interrupted cherry-pick. It clears the session's graft state, then updates the working
 * copy in clean mode to the connection's current revision, then reports the context as changed.
 * All six run arguments are required, and each null one is rejected with IllegalArgumentException
 * naming its index.
 */
package norterex;

/**
 * Aborts a cherry-pick and cleanly updates the working copy.
 */
public final class CherryPickAbortTask extends AbstractRepositoryOperation {

  /**
   * Creates a new cherry-pick abort task.
   *
   * @param fileMapper The file controller.
   */
  public CherryPickAbortTask(RepositoryFileMapper fileMapper) {
    super(fileMapper);
    if (fileMapper == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }


  @Override
  protected void run(RepositoryFile context, HgSession session, OperationReporter progress,
                         ExecutionContext finishedCallback, Flags errorFlags, CancelToken cancelToken)
          throws ProcessException {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (session == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (finishedCallback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (errorFlags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    log.info("Cherry-pick abort " + context);

    // Graft state is cleared before the update. If the update then throws ProcessException, the
    // state stays cleared and no change is reported.
    session.createGraft().clearGraftState();

    // Clean mode targets the current revision, so the working copy returns to that revision.
    // Unlike the backout task, this call also receives the error flags.
    session.createUpdate().update(HgUpdateMode.CLEAN, session.getConnection().getCurrentRevision(), progress.getStatus(), errorFlags,
            cancelToken);
    // The notification is reached only when both steps completed without an exception.
    finishedCallback.onChange(context, Detail.DEFAULT, false);
  }
}
