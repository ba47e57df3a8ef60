/*
 * A menu item that starts the review flow for one pull request. Its fields are shared down the
 * chain through parent references: IntegrateRequestFactory reads branchContext and pullRequest,
 * ReviewDialogOpener reads reviewContext, ReviewSubmitTask reads name, branchContext and
 * appliedContext, and ReviewSubmitExecutor reads pullRequest. execute only registers the factory;
 * the dialog and the review write happen later, when the operation filter runs it.
 */
package norterex;

final class IntegrateTask extends ActionItem {
    public IntegrateTask(String label, String name, NotePullRequest pullRequest, BranchContext branchContext, AppliedContext appliedContext, ReviewContext reviewContext) {
        if (label == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (pullRequest == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (branchContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (appliedContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (reviewContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            this.name = name;
            this.pullRequest = pullRequest;
            this.branchContext = branchContext;
            this.appliedContext = appliedContext;
            this.reviewContext = reviewContext;
            // The label is shown through Messages.get. The name is kept as given, because
            // ReviewSubmitTask uses it as a prefix filter.
            this.setText(Messages.get(label));
        }
    }

    @Override
    protected void execute() {
        this.appliedContext.getOperationFilter().register(new IntegrateRequestFactory(this));
    }

    final String name;
    final NotePullRequest pullRequest;
    final BranchContext branchContext;
    final AppliedContext appliedContext;
    final ReviewContext reviewContext;
}
