/*
 * Offers the log view's action for checking out a commit. The action is enabled when the log model
 * yields a single repository. On use it validates that repository and opens a CheckoutDialog. The
 * checkout itself is left to CheckoutCommitCallback, which reads this command's package-level
 * options and result handler fields.
 */
package norterex;

public final class CheckoutCommitCommand extends RepositoryOperations2 {
    private final ChooserServices session;
    final StashOptionsOwner checkoutOptions;
    final RepositoryState4 resultHandler;

    public CheckoutCommitCommand(LogModel logModel, ChooserServices session, AppliedContext appliedContext, StashOptionsOwner checkoutOptions, RepositoryState4 resultHandler) {
        super(logModel, appliedContext);
        if (checkoutOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (resultHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            this.session = session;
            this.checkoutOptions = checkoutOptions;
            this.resultHandler = resultHandler;
            logModel.addListener(this);
            super.setText(CheckOutTexts.getCaption());
        }
    }

    /**
     * Deliberately empty, so callers cannot replace the title. The constructor uses super.setText
     * to set the caption once.
     */
    public void setText(String title) {
    }

    /**
     * Enablement test: true while the log model yields a single repository.
     */
    protected boolean hasCommit(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return logModel.getSingleBranch() != null;
        }
    }

    /**
     * checkNotNull fails if the model no longer yields a single repository. When checkRepository
     * returns false, no dialog opens and nothing is queued.
     */
    protected void checkoutCommit(LogModel logModel) {
        if (logModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Repository3 repository = Preconditions.checkNotNull(logModel.getSingleBranch());
            ActionContext monitor = this.context.getActionContext();
            if (checkRepository(repository, CheckoutCommandInfo.getName(), monitor)) {
                CheckoutDialog dialog = new CheckoutDialog(repository, this.session, monitor);
                dialog.open(new CheckoutCommitCallback(this, dialog, repository, monitor));
            }

        }
    }

    /**
     * Both hooks cast the target to LogModel; a target of any other type throws
     * ClassCastException.
     */
    protected boolean include(Ancestor ancestor) {
        return this.hasCommit((LogModel)ancestor);
    }

    protected void handle(Object target) {
        this.checkoutCommit((LogModel)target);
    }
}
