package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the result of the staged-file scan. An empty result shows an information message.
 * Otherwise a selection dialog opens, and confirming it unstages the chosen files.
 */
class UnstageResultHandler extends ModifiedFilesOperation {
    final UnstageAction owner;

    UnstageResultHandler(UnstageAction owner, EntryFilter filter, RepositoryFile entry) {
        super(filter, entry);
        this.owner = owner;
    }

    @Override
    protected void apply(@NotNull ChangeList2 result) {
        if(result.isEmpty()) {
            Dialogs.showInfo(CommonTexts.getUnstageTitle(), UnstageMessages.getNothingToUnstageMessage(), UnstageMessages.getNoStagedChangesMessage(), false, owner.context.getActionContext());
        } else {
            // The dialog size is read from the window settings under git.unstage, falling back to
            // 500.
            StageDialog dialog = new StageDialog(CommonTexts.getUnstageTitle(), UnstageMessages.getRevertDescription(), UnstageMessages.getSelectDescription(), UnstageMessages.getUnstageName(), owner.texts.getSize("git.unstage", 500), result, GitAppIcons.getUnstageIcon(), owner.context.getActionContext());
            // The callback receives the dialog itself so that it can read the final selection when
            // confirmed.
            dialog.open(new UnstageDoneCallback(this, dialog));
        }

    }
}
