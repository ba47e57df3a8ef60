/*
 * Repository operation that backs out one revision. The constructor keeps the revision. The
 * framework later calls run with the file context, the session, progress, callback, flags and
 * cancel token. This operation runs the session's backout and then reports the change.
 */
package norterex;

/**
 * Performs a backout operation for the given commit.
 */
public final class BackoutTask extends AbstractRepositoryOperation {

  private final RevisionId revision;


  /**
   * Creates a new backout task.
   *
   * @param fileMapper The file controller.
   * @param revision The backed out revision.
   */
  public BackoutTask(RepositoryFileMapper fileMapper, RevisionId revision) {
    // The superclass receives the mapper before it is checked; a null mapper or revision then
    // fails with IllegalArgumentException naming its index.
    super(fileMapper);
    if (fileMapper == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (revision == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.revision = revision;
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
    log.info("Backout " + context);

    // Progress status and cancel token go to the backout; if it throws ProcessException, the
    // change notification below is never sent.
    session.createBackout().run(this.revision, progress.getStatus(), cancelToken);
    // Reports the context as changed with Detail.DEFAULT and a false flag, but only after the
    // backout returned normally.
    finishedCallback.onChange(context, Detail.DEFAULT, false);
  }
}
