/*
 * A commit action that applies only when the model's selected ref is not bare. When run, it passes
 * that ref's file and the force flag to the callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Open Working Tree in the log: opens the working tree of the log's repository root in a
 * repository window, through the status callback; the force flag asks to do so even where it is
 * already shown. A bare repository has no working tree to open.
 */
final class ToggleTask extends CommitActionBase<CommitListModel2> {

    @NotNull
    private final StatusCallback callback;
    private final boolean force;

    ToggleTask(@NotNull CommitListModel2 model, @NotNull StatusCallback callback, boolean force) {
        super(model);
        this.callback = callback;
        this.force = force;
        // Registers itself on the model so applicability is re-evaluated as the model changes.
        model.addListener(this);
    }

    @Override
    protected boolean isApplicable(@NotNull CommitListModel2 model) {
        // Reads the same selected ref that execute uses, so the action is offered only where
        // execute has a file to hand over.
        return !model.getSelectedRef(false).isBare();
    }

    @Override
    protected void execute(@NotNull CommitListModel2 model) {
        callback.run(model.getSelectedRef(false).getFile(), force);
    }
}
