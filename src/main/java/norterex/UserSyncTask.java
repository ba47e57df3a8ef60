/*
 * Operation that posts one comment through NotePullRequestService when it runs with an identity.
 * The constructor keeps a revision id, a revision number and a file path (neither of the last two
 * checked for null), and the message text. processWithIdentity passes them, together with the
 * PersonInfo it receives, to createComment on the given local repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class UserSyncTask extends IdentityCheckedOperation {
  /**
   * Revision id given as the first argument of createComment.
   */
  private final RevisionId repository;
  private final Integer revision;
  private final FilePath userPath;
  private final String message;


  /**
   * The revision id and the message must be non-null; num and filePath are stored as given, null
   * included, as revision and userPath.
   */
  public UserSyncTask(@NotNull RevisionId repository, Integer num, FilePath filePath, @NotNull String message, @NotNull BranchContext branchContext, @NotNull ActionContext actionContext) {
    super(branchContext, actionContext);
    if (repository == null)  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (message == null)      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (branchContext == null)throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    if (actionContext == null)throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    this.repository = repository;
    this.revision = num;
    this.userPath = filePath;
    this.message = message;
  }

  @Override
  protected void processWithIdentity(@NotNull LocalRepository localRepository, @NotNull PersonInfo personInfo, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext actionContext) throws ProcessException {
    if (localRepository == null)      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (personInfo == null)          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (progressReporter == null)    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (executionContext == null)     throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (flags == null)                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    if (cancelToken == null)          throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    if (actionContext == null)        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    // A new NotePullRequestService is built on the repository for each run; the comment's author
    // is the PersonInfo supplied to this call, not one stored on the task.
    new NotePullRequestService(localRepository).createComment(this.repository, this.userPath, this.revision, this.message, personInfo);
  }
}
