/*
 * Commit list action that applies only to a working tree and, when run, asks
 * ReviewDatabaseConfigurator to initialize the database for the model's selected ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Log menu action that sets up the review database of the shown repository, or offers the
 * configuration choices once it exists.
 */
public final class CommentViewController extends CommitActionBase<CommitListModel2> {
    @NotNull
    private final ReviewDatabaseConfigurator configurator;

    public CommentViewController(@NotNull ReviewContext context, @NotNull CommitListModel2 model, @NotNull AppliedContext appliedContext) {
        super(model);
        // The configurator is built once per action and reused for every run.
        this.configurator = new ReviewDatabaseConfigurator(context, appliedContext);
        model.addListener(this);
    }

    /**
     * The database is kept in the repository, so a working tree is needed.
     */
    @Override
    protected boolean isApplicable(@NotNull CommitListModel2 model) {
        return model.isWorkingTree();
    }

    @Override
    protected void execute(@NotNull CommitListModel2 model) {
        configurator.initializeDatabase(model.getSelectedRef(true));
    }
}
