/*
 * Collects modified files under one repository entry using the filter supplied by StageAction. It
 * then either tells the user nothing can be staged or opens a StageDialog with the result.
 * Confirming the dialog stages the chosen files through the owner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StageRequest extends ModifiedFilesOperation {

    final StageAction owner;
    
    StageRequest(StageAction owner, EntryFilter filter, RepositoryFile fileEntry) {
        super(filter, fileEntry);

        this.owner=owner;
    }

    @Override
    protected void apply(@NotNull ChangeList2 result) {

        // An empty result shows an info notice and opens no dialog.
        if (result.isEmpty()) {
            Dialogs.showInfo(CommonTexts.getStageTitle(),
                                     StageMessages.getNoFilesMessage(), StageMessages.getNoChangesMessage(),
                                     false, owner.context.getActionContext());
            return;
        }
        
        // The size is read from the owner's window settings under the key "git.stage", with 500
        // passed as the second argument.
        StageDialog dialog=new StageDialog(CommonTexts.getStageTitle(),
                                                      StageMessages.getStageTooltip(),
                                                      StageMessages.getStageDescription(),
                                                      StageMessages.getStageLabel(),
                                                      owner.windowSettings.getSize("git.stage", 500),
                                                      result,
                                                      GitAppIcons.getStageIcon(), owner.context.getActionContext());
        dialog.open(new StageDialogCallback(this, dialog));
    }

}
