/*
 * Commit-list action that, each time it runs, reports true to a ProgressListener through
 * onStateChanged. It registers itself as a model listener after its null checks.
 */
package norterex;

final class SelectionFilterHandler extends CommitActionBase<CommitListModel2> {

    private final ProgressListener state;

    SelectionFilterHandler(CommitListModel2 model, ProgressListener state) {
        super(model);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.state = state;
        model.addListener(this);
    }

    @Override
    protected boolean isApplicable(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Always applicable, whatever the model holds; isEnabled is not overridden here, so the
        // base class decides enablement.
        return true;
    }

    @Override
    protected void execute(CommitListModel2 model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Every run passes true; no code here passes false.
        state.onStateChanged(true);
    }
}
