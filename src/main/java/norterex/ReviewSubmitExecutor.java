/*
 * Writes the review once processWithIdentity is invoked with a repository and an identity. It
 * reads the vote and comment from the dialog held by its ReviewSubmitTask and records them on the
 * pull request through NotePullRequestService.addReview.
 */
package norterex;

class ReviewSubmitExecutor extends IdentityCheckedOperation {
    ReviewSubmitExecutor(ReviewSubmitTask parent, BranchContext branchContext, ActionContext context) {
        super(branchContext, context);
        this.parent = parent;
    }

    @Override
    protected void processWithIdentity(LocalRepository repository, PersonInfo identity, OperationReporter progress, ExecutionContext execution, Flags flags, CancelToken cancel, ActionContext context) throws ProcessException {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (identity == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (execution == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (flags == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (cancel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            // The dialog is read when the operation runs, not at construction, so the values come
            // from onOk. A null kind means the vote is being withdrawn.
            CommentKind kind = this.parent.dialog.getReviewState();
            String comment = this.parent.dialog.getComment();
            NotePullRequestService service = new NotePullRequestService(repository);
            // The pull request is reached through the task, opener and factory back to
            // IntegrateTask. The identity argument is only null-checked here.
            service.addReview(this.parent.opener.factory.parent.pullRequest, kind, comment);
        }
    }

    final ReviewSubmitTask parent;
}
