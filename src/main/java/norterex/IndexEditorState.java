/*
 * Holds the index editor's edit state. Two DirtyTrackers watch the model's index and working-tree
 * documents, and any change calls refreshState. canClose, true only while changes are pending, a
 * save handler is set and no save is closing, is what the ActivationListener receives as the
 * window's modified flag. Saving goes through SaveWorker with a SaveResultHandler, which sets
 * diffSession and the closing flag; setFiles supplies the encodings and save handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class IndexEditorState extends ViewState
{
    @NotNull
    final RepositoryModel repositoryContext;
    @NotNull
    private final ActivationListener listener;
    @NotNull
    private final ActionContext dialogOwner;
    @NotNull
    final DirtyTracker indexChanged;
    @NotNull
    final DirtyTracker workingChanged;
    /**
     * Null until the first save result arrives; each later save passes the stored format to
     * SaveWorker.
     */
    SaveFormatSource diffSession;
    StateApplier saveHandler;
    TextFileEncoding stagedFile;
    TextFileEncoding workingFile;
    private boolean closing;

    public IndexEditorState(@NotNull final RepositoryModel repositoryContext, @NotNull final ActivationListener listener, @NotNull final ActionContext dialogOwner) {
        this.repositoryContext = repositoryContext;
        this.listener = listener;
        this.dialogOwner = dialogOwner;
        final StateChangeListener changeListener = new StateChangeListener() {
            @Override
            public void onChanged() {
                refreshState();
            }
        };
        this.indexChanged = DirtyTracker.create(repositoryContext.getIndexDocument(), changeListener);
        this.workingChanged = DirtyTracker.create(repositoryContext.getWorkingTreeDocument(), changeListener);
        // Reports the initial state at once; with no save handler set yet, canClose is false.
        this.notifyListener();
        this.refreshState();
    }

    @Override
    protected void saveAll() {
        this.saveThenRun(AbstractCallbacks.NO_OP);
    }

    @Override
    protected void onRefresh() {
        this.notifyListener();
    }

    @Override
    protected boolean canClose() {
        // Despite its name, this is the "has unsaved edits" signal that notifyListener forwards to
        // setActive.
        return super.canClose() && !this.closing && this.saveHandler != null && this.hasPendingChanges();
    }

    public void setFiles(@NotNull final TextFileEncoding stagedFile, @NotNull final TextFileEncoding workingFile, @NotNull final StateApplier saveHandler) {
        this.stagedFile = stagedFile;
        this.workingFile = workingFile;
        this.saveHandler = saveHandler;
        this.refreshState();
    }

    public void confirmClose(final Runnable runnable) {
        // The dialog is owned by the editor's context; its two answers map to the Save and Discard
        // callbacks below.
        final ConfirmDialog dialog = ConfirmDialog.show("Close", "Do you want to save your changes?", "Your changes will be lost, if you don't save them now.", "Save", "Discard", true, true, this.dialogOwner);
        dialog.open(new ConfirmAction() {
            @Override
            protected void onSave() {
                saveThenRun(runnable);
            }

            @Override
            protected void onDiscard() {
                // Discard runs the continuation directly, so the edits are dropped without any
                // write.
                runnable.run();
            }
        });
    }

    public boolean hasPendingChanges() {
        return this.indexChanged.isChanged() || this.workingChanged.isChanged();
    }

    private void notifyListener() {
        this.listener.setActive(this.canClose());
    }

    final void setClosing(final boolean closing) {
        this.closing = closing;
        this.refreshState();
    }

    private void saveThenRun(final Runnable runnable) {
        // SaveResultHandler receives the result, keeps the format for later saves and passes the
        // snapshots to saveHandler.
        SaveWorker.save(this.diffSession, this.workingFile, this.stagedFile, null, this.dialogOwner, new SaveResultHandler(this, runnable), AbstractCallbacks.NO_OP);
    }
}
