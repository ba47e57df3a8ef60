/*
 * Writes the edited pull request into the review database. It takes the title and assignee list
 * from the closed dialog and replaces the edited note while passing along all other diverged
 * versions.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class EditPullRequestTask extends IdentityCheckedOperation {

    @NotNull
    final EditPullRequestRunner runner;

    EditPullRequestTask(
        final EditPullRequestRunner runner,
        final BranchContext ctx,
        final ActionContext progress) {
        super(ctx, progress);
        this.runner = runner;
    }

    @Override
    protected void processWithIdentity(
        @NotNull final LocalRepository repo,
        @NotNull final PersonInfo requesterInfo,
        @NotNull final OperationReporter reporter,
        @NotNull final ExecutionContext context,
        @NotNull final Flags flags,
        @NotNull final CancelToken cancel,
        @NotNull final ActionContext progress) throws ProcessException {

        final ReviewDatabase database = new ReviewDatabase(repo);
        final NoteEntry entry = runner.step.prepare.action.repository.getPullRequest();
        final NotePullRequestInfo info = NotePullRequestInfo.fromOrThrow(entry);

        // The assignee list parsed in the dialog's onOk is added to the info before it is turned
        // into a map.
        info.addAssignees(runner.dialog.getWarnings());
        // The other versions are every version except the edited entry. Putting them in a set
        // first drops any duplicates before they become the array.
        final Set<NoteEntry> others = new HashSet<NoteEntry>();
        others.addAll(runner.step.prepare.action.repository.getPullRequests());
        others.remove(entry);

        // The edited entry is updated with the new title and info map. The other versions go in as
        // the last argument, and both null arguments are passed through unchanged.
        database.updateReview(entry, null, null, runner.dialog.getTitle(), info.toMap(), others.toArray(new NoteEntry[others.size()]));
    }
}
