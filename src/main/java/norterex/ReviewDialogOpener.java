/*
 * Opens ReviewPullRequestDialog preset to the user's earlier vote, using the filter view from the
 * review context settings. It hands the dialog to a ReviewSubmitTask, which records the result.
 */
package norterex;

class ReviewDialogOpener implements ActionHandler {
    ReviewDialogOpener(IntegrateRequestFactory factory, NotePullRequestComment result) {
        this.factory = factory;
        this.result = result;
    }

    @Override
    public void run(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // A null result leaves kind null; the dialog shows this as "You haven't reviewed yet"
            // and preselects No Score.
            CommentKind kind = null;
            if (this.result != null) {
                kind = this.result.getKind();
            }

            ReviewPullRequestDialog dialog = new ReviewPullRequestDialog(kind, this.factory.parent.reviewContext.getSettings().getFilterView(), context);
            dialog.open(new ReviewSubmitTask(this, context, dialog));
        }
    }

    final NotePullRequestComment result;
    final IntegrateRequestFactory factory;
}
