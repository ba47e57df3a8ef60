/*
 * Closes a branch by committing a branch-closing commit with the message '<closed>'. If the target
 * is the branch already checked out, it commits directly. Otherwise it checks the target out,
 * commits the close, then updates back to the previous branch, or to the head revision when no
 * branch name was found. All steps share one output, one set of flags and one cancel token.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CloseBranchOperation extends AbstractRepositoryOperation {
  @NotNull
  private final RevisionId branch;

  public CloseBranchOperation(@NotNull RepositoryFileMapper repositoryFile, @NotNull RevisionId branch) {
    super(repositoryFile);
    this.branch = branch;
  }

  @Override
  protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter contextProgressReporter,
                     @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    // Read before any update, so the original branch can be restored after closing a different
    // one.
    HgRefName current = session.getConnection().getBranch();
    OutputListener output = contextProgressReporter.getStatus();
    if (current != null && current.equals(branch)) {
      // just close the already checked out branch
      session.createCommit().commitCloseBranch("<closed>", output, flags, cancelToken);
    }
    else {
      // check out branch to be closed
      session.createUpdate().update(HgUpdateMode.CHECK, new ObjectIdAdapter(branch), output, flags, cancelToken);

      // close it
      session.createCommit().commitCloseBranch("<closed>", output, flags, cancelToken);

      // update back to old branch/revision
      session.createUpdate().update(HgUpdateMode.CHECK, current != null ? current : new ObjectIdAdapter(session.getConnection().requireHead()), output,
          flags, cancelToken);
    }
  }
}
