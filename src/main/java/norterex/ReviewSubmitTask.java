/*
 * An action that does not write the review itself. It registers a ReviewSubmitExecutor with the
 * applied context's operation filter, scoped by a PrefixFilter on the IntegrateTask's name, and
 * that operation writes the review.
 */
package norterex;

class ReviewSubmitTask extends AbstractAction {
    ReviewSubmitTask(ReviewDialogOpener opener, ActionContext actionContext, ReviewPullRequestDialog dialog) {
        this.opener = opener;
        this.actionContext = actionContext;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        PrefixFilter filter = new PrefixFilter(opener.factory.parent.name);
        opener.factory.parent.appliedContext.getOperationFilter().register(
            new ReviewSubmitExecutor(this, opener.factory.parent.branchContext, actionContext),
            filter
        );
    }

    final ActionContext actionContext;
    final ReviewPullRequestDialog dialog;
    final ReviewDialogOpener opener;
}
