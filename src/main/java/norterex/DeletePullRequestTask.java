/*
 * Deletes a pull request inside an identity-checked operation. It builds a description from the
 * pull request's branches and passes it, along with the comments flag, to NotePullRequestService.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeletePullRequestTask extends IdentityCheckedOperation {

    @NotNull
    final DeletePullRequestStep job;

    final boolean deleteComments;

    DeletePullRequestTask(final DeletePullRequestStep step,
                          final BranchContext ctx,
                          final ActionContext progress,
                          boolean deleteComments) {
        super(ctx, progress);
        this.job = step;
        this.deleteComments = deleteComments;
    }

    @Override
    protected void processWithIdentity(@NotNull final LocalRepository repo,
                                       @NotNull final PersonInfo requesterInfo,
                                       @NotNull final OperationReporter reporter,
                                       @NotNull final ExecutionContext context,
                                       @NotNull final Flags flags,
                                       @NotNull final CancelToken cancel,
                                       @NotNull final ActionContext progress) throws ProcessException {
        final StringBuilder messageBuilder = new StringBuilder();
        // The target branch comes first and the source branch second. For example, target main and
        // source feature give "Delete pull request main -> feature".
        messageBuilder.append("Delete pull request ").append(job.action.pullRequest.getTarget().getBranchName()).append(" -> ").append(job.action.pullRequest.getSource().getBranchName());
        final String message = messageBuilder.toString();
        final NotePullRequestService service = new NotePullRequestService(repo);
        service.deletePullRequest(job.action.pullRequest, message, deleteComments);
    }

}
