/*
 * Log-view action that starts pull request creation for the single branch the log is filtered to.
 * The base class calls include, matchFiltered and handle with the model, and these cast it to
 * LogModel and delegate to isEnabled, isApplicable and perform. Both isEnabled and isApplicable
 * first require the review provider to be selected.
 */
package norterex;

public final class CreatePullRequestLogAction
extends RepositoryOperations2 {
    /*@NotNull*/
    private final ReviewProvider policy;
    /*@NotNull*/
    private final ReviewContext sink;

    public CreatePullRequestLogAction(/*@NotNull*/ ReviewProvider policy, /*@NotNull*/ LogModel model, /*@NotNull*/ AppliedContext context, /*@NotNull*/ ReviewContext sink) {
        // Java wants the super call first, so the arguments are validated right after it.
        super(model, context);
        if (policy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        if (sink == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
        }
        this.policy = policy;
        this.sink = sink;
        // The action listens to the model it was built with, and it registers only after every
        // argument has passed its check.
        model.addListener(this);
    }

    /**
     * Enabled only when both the model and its status filter report a single branch; a filter
     * spanning several branches disables it.
     */
    protected boolean isEnabled(/*@NotNull*/ LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (!this.policy.isSelected()) {
            return false;
        }
        if (model.getSingleBranch() == null) {
            return false;
        }
        ViewMode filterSettings = model.getStatusFilter();
        return filterSettings.getSingleBranch() != null;
    }

    /**
     * Applicable as soon as the filter has any branch entries, even when isEnabled would still
     * refuse.
     */
    protected boolean isApplicable(/*@NotNull*/ LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (!this.policy.isSelected()) {
            return false;
        }
        ViewMode filterSettings = model.getStatusFilter();
        return filterSettings.hasBranchEntries();
    }

    /**
     * Resolves the repository and, from the filter's single branch, the current branch. It then
     * hands both, with the action context and the review sink, to PullRequestCreator.
     */
    protected void perform(/*@NotNull*/ LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        Repository3 repository = model.getRequiredBranch();
        ViewMode filterSettings = model.getStatusFilter();
        PullRequestCreator.createPullRequest(repository, CommitLogEntry.findCurrentBranch(filterSettings.getSingleBranch(), repository), this.context, this.sink);
    }

    /**
     * Each hook casts its argument to LogModel, so any other type throws ClassCastException.
     */
    @Override
    protected boolean include(/*@NotNull*/ Ancestor item) {
        return this.isEnabled((LogModel)item);
    }

    @Override
    protected boolean matchFiltered(/*@NotNull*/ Object object) {
        return this.isApplicable((LogModel)object);
    }

    @Override
    protected void handle(/*@NotNull*/ Object object) {
        this.perform((LogModel)object);
    }
}
