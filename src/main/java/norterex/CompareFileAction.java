/*
 * Offers a compare-with-local-file action for a commit list. It is applicable only when the model
 * holds exactly one item and findItem finds one. applyToItem maps the change's path to a working
 * tree file, opens CompareDialog with the change's before and after availability, and passes a
 * CompareFileJob to run after the dialog closes. The package-private fields are read by that job.
 */
package norterex;

import java.io.File;

final class CompareFileAction extends ItemCommitAction {
    final ChangeQueue repository;
    final RepositoryOpener settings;
    final ParentWindow callback;
    private final ActionContext flags;
    final CompareViewProvider options;

    public CompareFileAction(CommitListModel2 model, ChangeQueue repository, RepositoryOpener settings, CompareViewProvider options, ParentWindow callback, ActionContext flags) {
        // Registers as a listener so applicability is checked again whenever the model changes.
        super(model, true);
        if (callback == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        this.repository = repository;
        this.settings = settings;
        this.options = options;
        this.callback = callback;
        this.flags = flags;
        model.addListener(this);
    }

    protected boolean canCompare(CommitListModel2 model) {
        if (model == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        return model.getItemCount() == 1 && this.findItem(model) != null;
    }

    @Override
    protected void applyToItem(SelectionState change, CommitListModel2 source) {
        boolean hasChanges = change.hasChanges();
        boolean allowsMerge = change.allowsMerge();
        // Matches CompareDialog's own check that at least one direction is possible: hasChanges
        // enables Before and allowsMerge enables After.
        Preconditions.checkState(hasChanges || allowsMerge);
        RepositoryFileMapper revision = source.getSelectedRef(true);
        // The file is resolved through the selected ref's mapper and becomes the dialog's
        // preselected local file.
        File file = revision.toFile(change.getFile());
        CompareDialog dialog = new CompareDialog(hasChanges, allowsMerge, file, this.flags);
        dialog.open(new CompareFileJob(this, dialog, change, revision));
    }

    @Override
    protected boolean isApplicable(CommitListModel2 type) {
        return this.canCompare((CommitListModel2) type);
    }
}
