/*
 * Writes a new pull request through NotePullRequestService once the operation framework has
 * confirmed the user's identity. It combines values taken from the dialog with the remote and
 * source branch stored earlier in the preparing step, reached through the step and runnable
 * references.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CreatePullRequestTask3 extends IdentityCheckedOperation {

    @NotNull
    final RefName branch;
    @NotNull
    final String title;
    @NotNull
    final List reviewers;
    @NotNull
    final CreatePullRequestStep callback;

    CreatePullRequestTask3(final CreatePullRequestStep step,
                           final BranchContext ctx,
                           final ActionContext progress,
                           final RefName branch,
                           final String title,
                           final List reviewers) {
        super(ctx, progress);
        this.callback = step;
        this.branch = branch;
        this.title = title;
        this.reviewers = reviewers;
    }

    @Override
    protected void processWithIdentity(@NotNull final LocalRepository repo,
                                       @NotNull final PersonInfo requesterInfo,
                                       @NotNull final OperationReporter reporter,
                                       @NotNull final ExecutionContext context,
                                       @NotNull final Flags flags,
                                       @NotNull final CancelToken cancel,
                                       @NotNull final ActionContext progress) throws ProcessException {
        NotePullRequestService service = new NotePullRequestService(repo);
        // The first argument is the remote identity stored by CreatePullRequestPrepare. The second
        // is the originally selected ref, not its normalised form. The dialog's branch, title and
        // reviewers fill the rest.
        service.createPullRequest(callback.runnable.matchedRemote[0], callback.runnable.creator.branch, branch, title, reviewers);
    }
}
