/*
 * Log-view action for undoing the last commit on the selected branch. It applies only when the log
 * model has a single selected branch. When run, it checks that branch's repository and registers a
 * ResolveActionFactory, which builds the confirmation. The constructor subscribes the action to
 * the log model it was built with.
 */
package norterex;

public final class ResolveConflictAction extends RepositoryOperations2 {
    private final CommitWizardContext commit;

    public ResolveConflictAction(LogModel log, CommitWizardContext context, AppliedContext ctx) {
        super(log, ctx);
        this.commit = context;
        log.addListener(this);
    }

    protected boolean isApplicable(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        return model.getSingleBranch() != null;
    }

    protected void resolve(LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        Repository3 commit = (Repository3) Preconditions.notNull(model.getSingleBranch());
        // If checkRepository rejects the branch, nothing is registered.
        if (!checkRepository(commit, UndoLastCommitTexts.getName(), this.context.getActionContext())) {
            return;
        }
        // The factory captures the operation filter from context, and the undo later runs through
        // that filter.
        this.context.getOperationFilter().register(new ResolveActionFactory(this.commit, commit, this.context));
    }

    @Override
    protected boolean include(Ancestor model) {
        return isApplicable((LogModel) model);
    }

    @Override
    protected void handle(Object model) {
        resolve((LogModel) model);
    }
}
