/*
 * Receives the save format from SaveWorker and starts the actual save. It keeps the format for
 * later saves and does nothing further if neither document changed. Otherwise it marks the state
 * as closing, clears the panes' dirty marks, snapshots both documents and hands them to the save
 * handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SaveResultHandler implements ResultCallback<SaveFormat>
{
    final Runnable continuation;
    final IndexEditorState state;

    SaveResultHandler(final IndexEditorState state, final Runnable runnable) {
        this.state = state;
        this.continuation = runnable;
    }

    @Override
    public void onReceived(@NotNull final SaveFormat format) {
        // Stored before the change check, so even a save with no changes keeps the format for the
        // next save.
        this.state.diffSession = new FixedSaveFormat(format);
        final boolean indexDirty = this.state.indexChanged.isChanged();
        final boolean workingDirty = this.state.workingChanged.isChanged();
        if (!indexDirty && !workingDirty) {
            return;
        }
        // Closing makes canClose false while the save runs.
        this.state.setClosing(true);
        if (indexDirty) {
            this.state.repositoryContext.setIndexDirty(false);
        }
        if (workingDirty) {
            this.state.repositoryContext.setWorkingDirty(false);
        }
        final TreeSnapshot indexTree = TreeSnapshot.of(this.state.repositoryContext.getIndexDocument());
        final TreeSnapshot workingTree = TreeSnapshot.of(this.state.repositoryContext.getWorkingTreeDocument());
        // The two flags tell the save handler which sides to write.
        this.state.saveHandler.apply(indexDirty, workingDirty, new IndexFileWriter(this, indexTree, format, workingTree, indexDirty, workingDirty));
    }
}
