/*
 * Writes an edited side of the shown diff back through the save queue, choosing the queue from the
 * panel's current compare type. In working-tree-vs-index mode, the left text goes to the head-save
 * queue and the right text to the working-save queue. In index-vs-HEAD mode only the right text is
 * saved, also through the head-save queue. The panel is read from a one-slot array that
 * StagingDiffPanel.create fills after construction, so no save may arrive before then.
 */
package norterex;

final class ApplyActionHandler implements SourceCallback {

    final PendingSaveQueue queue;
    final StagingDiffPanel[] panels;

    ApplyActionHandler(StagingDiffPanel[] panels, PendingSaveQueue queue) {
        this.panels = panels;
        this.queue = queue;
    }

    public void saveLeft(FileDiffProvider model, String listener) {
        CompareMode currentCompareType = this.panels[0].currentCompareType;
        FileEntryImpl fileRef = model.createFileRef();
        if (currentCompareType == CompareMode.workingTreeVsIndex) {
            this.queue.scheduleHeadSave(fileRef, listener, model.getLeftContent(), separator(model.getLeftRoot(), model.getRightRoot()));
        } else {
            // the left side of an index-vs-HEAD comparison is never saved
            Preconditions.checkState(currentCompareType == CompareMode.indexVsHead);
            if (this.panels[0].compareType == CompareMode.indexVsHead) {
                throw new ConfigurationException();
            }
            throw new ConfigurationException();
        }
    }

    public void saveRight(FileDiffProvider model, String listener) {
        CompareMode currentCompareType = this.panels[0].currentCompareType;
        FileEntryImpl fileRef = model.createFileRef();
        if (currentCompareType == CompareMode.workingTreeVsIndex) {
            this.queue.scheduleWorkingSave(fileRef, listener, model.getRightContent(), separator(model.getRightRoot(), model.getLeftRoot()));
        } else {
            Preconditions.checkState(currentCompareType == CompareMode.indexVsHead);
            // This is the same head-save queue the left side uses in working-tree mode, so both
            // routes debounce in one per-file map.
            this.queue.scheduleHeadSave(fileRef, listener, model.getRightContent(), separator(model.getRightRoot(), model.getLeftRoot()));
        }
    }

    /**
     * The line break that a side's lines are written with: its own, else the other side's where it
     * holds none (as the empty index side of an untracked file), else the platform's.
     */
    private static CharsetSpec separator(CharsetSpec side, CharsetSpec other) {
        return side != null ? side : other != null ? other : LineEnding.DEFAULT.getSeparator();
    }

    @Override
    public void saveRight(DiffProvider model, String listener) {
        saveRight((FileDiffProvider) model, listener);
    }

    @Override
    public void saveLeft(DiffProvider model, String listener) {
        saveLeft((FileDiffProvider) model, listener);
    }
}
