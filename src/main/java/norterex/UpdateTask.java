/*
 * Repository operation that updates the working copy to a given commit. It picks CLEAN when
 * discarding was asked for. It picks CHECK when the commit's branch differs from the working
 * copy's branch. Otherwise it uses MERGE_WITH_LOCAL_CHANGES.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class UpdateTask extends AbstractRepositoryOperation {

  private final RevisionId commitId;
  private final boolean clean;

  public UpdateTask(@NotNull RepositoryFileMapper context,
                    @NotNull RevisionId commitId,
                    boolean clean) {
    super(context);
    this.commitId = commitId;
    // True when the user asked to throw away local changes, as UpdateJob passes it.
    this.clean = clean;
  }

  @Override
  protected void run(@NotNull RepositoryFile entry, @NotNull HgSession session, @NotNull OperationReporter store, @NotNull ExecutionContext executionContext, @NotNull Flags kind, @NotNull CancelToken filter) throws ProcessException {
    log.info("Update " + entry + " (commitId=" + commitId + ";clean=" + clean + ")");
    // Wraps the commit id in the revision type the update call takes.
    ObjectIdAdapter v = new ObjectIdAdapter(this.commitId);
    // Computed before clean is checked, so the branch lookup runs, and can throw ProcessException,
    // even in clean mode.
    boolean diffFromHead = isDifferentFromHead(this.commitId, session);
    HgUpdateMode updateMode;
    // Example: clean=true gives CLEAN whatever the branch; clean=false with the commit on another
    // branch gives CHECK; clean=false on the same branch gives MERGE_WITH_LOCAL_CHANGES.
    if (clean) {
      updateMode = HgUpdateMode.CLEAN;
    } else if (diffFromHead) {
      updateMode = HgUpdateMode.CHECK;
    } else {
      updateMode = HgUpdateMode.MERGE_WITH_LOCAL_CHANGES;
    }
    OutputListener monitor = store.getStatus();
    session.createUpdate().update(updateMode, v, monitor, kind, filter);
  }

  /**
   * True when the commit's branch differs from the working copy's branch; ObjectUtil.equal decides
   * how nulls compare.
   */
  private static boolean isDifferentFromHead(@NotNull RevisionId commitId, @NotNull HgSession session) throws ProcessException {
    Repository5 connection = session.getConnection();
    HgRefName headBranch = connection.getBranch();
    // The commit id is turned into a revision number, and that number fetches the record whose
    // branch is compared.
    int revisionNumber = connection.getRevisionNumber(commitId);
    CommitRecord revision = connection.getRevision(revisionNumber);
    HgRefName givenBranch = revision.getBranch();
    return !ObjectUtil.equal(headBranch, givenBranch);
  }

}
