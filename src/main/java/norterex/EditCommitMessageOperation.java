/*
 * History rewrite that edits one commit's message. Planning looks up the commit, rejects a commit
 * without parents, and returns its id as the only commit to preserve. Rewriting calls copyRef with
 * the branch name and base ref, then cherry-picks the remaining commits one at a time and reports
 * each as a progress message. execute runs the inherited rewrite and then the onFinished callback.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditCommitMessageOperation extends HistoryRewrite {
  private final RevisionId commitId;
  private final String branchName;
  private final String baseRef;
  private final Runnable onFinished;

  public EditCommitMessageOperation(@NotNull BranchContext repository, @NotNull RevisionId commitId, @NotNull String branchName, String baseRef, @NotNull final AbstractOutgoingPanel panel, @NotNull final StashOptionsOwner modelOwner, final @NotNull Runnable onFinished, final @NotNull ActionContext context) {
    super("Edit Commit Message", repository, panel, modelOwner, context);

    this.commitId = commitId;
    this.branchName = branchName;
    this.baseRef = baseRef;
    this.onFinished = onFinished;
  }

  @Override
  @Nullable
  protected RevisionId rewriteCommits(@NotNull List<RevisionId> unboundCommitIds, Object other, CherryPickHelper cherryPickHelper, @NotNull Flags flags) throws ProcessException {
    // The id from copyRef is the method's result; the cherry-picks after it do not change what is
    // returned.
    RevisionId newEditedCommit = cherryPickHelper.copyRef(branchName, baseRef);

    CommitIterator remainingIterator = new CommitIterator(unboundCommitIds, flags);
    while (remainingIterator.hasNext()) {
      RevisionId toPick = (RevisionId) remainingIterator.next();
      flags.setMessage(Messages.get("Cherry picking " +
          ShaShortener.shorten(toPick)
      ));

      cherryPickHelper.cherryPick(toPick);
    }

    return newEditedCommit;
  }

  @Override
  @NotNull
  protected Pair<Pair<Set<RevisionId>, Boolean>, Object> planRewrite(@NotNull LocalRepository2 repo) throws ProcessException {
    CommitSummary commitToModify = repo.getCommit(commitId);
    // A commit with no parents is rejected with the same "not found" message as a missing one.
    if (commitToModify.getParents().isEmpty()) {
      throw new ProcessException("Commit " + commitId + " not found.");
    }

    final RevisionId lastPreserveCommit = commitToModify.getId();
    // Returns a one-element set with the commit's id, the flag false, and null as the second
    // value.
    return new Pair<>(new Pair<>(Collections.singleton(lastPreserveCommit), false), null);
  }

  @Override
  public ActionHandler execute(@NotNull Object data, @NotNull OperationReporter progress, @NotNull ExecutionContext executionContext, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    ActionHandler handler = super.execute(data, progress, executionContext, flags, cancelToken);
    // onFinished runs only when super.execute returns normally; an exception skips it.
    onFinished.run();
    return handler;
  }
}
