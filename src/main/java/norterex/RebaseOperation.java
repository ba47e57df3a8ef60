/*
 * Repository operation that runs a rebase for each file handle. It holds a base commit, a flag and
 * a target commit, checks its arguments, logs the request and hands everything to the session's
 * rebase command.
 */
package norterex;

public final class RebaseOperation extends AbstractRepositoryOperation {
  private final RevisionId baseCommit;
  private final boolean includeBase;
  private final RevisionId targetCommit;

  public RebaseOperation(RepositoryFileMapper context, RevisionId baseCommit, boolean includeBase, RevisionId targetCommit) {
    super(context);
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Only context and targetCommit are checked here; baseCommit is stored as given.
    if (targetCommit == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    this.baseCommit = baseCommit;
    this.includeBase = includeBase;
    this.targetCommit = targetCommit;
  }

  @Override
  protected void run(RepositoryFile file, HgSession session, OperationReporter progress, ExecutionContext executionContext, Flags flags, CancelToken cancelToken) throws ProcessException {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (session == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (executionContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    this.log.debug("Rebase " + file + " from " + this.baseCommit + (this.includeBase ? "(base)" : "") + " to " + this.targetCommit);
    // The argument order is target first, then base and the flag; progress supplies its status
    // object and the cancel token is passed through.
    session.createRebase().rebase(this.targetCommit, this.baseCommit, this.includeBase, progress.getStatus(), cancelToken);
  }
}
