/*
 * Action that renames a remote of the single selected repository. Its enabled state comes from the
 * log model. When run, it resolves the selected remote and opens a rename dialog checked against
 * the currently visible remote names. The dialog's callback then registers a RenameRemoteTask,
 * which does the rename in the background.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RenameRemoteAction extends RepositoryOperations2 {

    /**
     * Supplies the visible group names that the dialog treats as taken.
     */
    private final RefGraphModel remoteNames;

    public RenameRemoteAction(@NotNull LogModel model,
                              @NotNull AppliedContext context,
                              @NotNull RefGraphModel remoteNames) {

        super(model, context);

        this.remoteNames = remoteNames;

        model.addListener(this);
    }

    @Override
    protected boolean matchFiltered(Object model) {
        return canPerform((LogModel) model);
    }

    /**
     * With no remote resolved from the status filter, availability falls back to whether the
     * presentation has local matches. Otherwise the entry must be a real remote and a single
     * branch must be selected.
     */
    protected boolean canPerform(@NotNull LogModel model) {

        RemoteUrlEntry entry = model.getStatusFilter().findRemote(null, true, true);
        if (entry == null) {
            return model.getPresentation().hasLocalMatches();
        } else {
            Remote remote = entry.getUrlEntry();
            return remote != null && remote.isRemote() && model.getSingleBranch() != null;
        }
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    /**
     * Unlike EditRemoteAction, a blocked filter that is none disables the action even when the
     * filter is editable.
     */
    protected boolean isEnabled(@NotNull LogModel model) {

        ViewMode directoryChoice = model.getStatusFilter();
        if (!directoryChoice.isNone()) {
            return true;
        } else if (directoryChoice.isBlocked()) {
            return false;
        } else {
            return directoryChoice.isEditable();
        }
    }

    @Override
    protected void handle(Object model) {
        perform((LogModel) model);
    }

    protected void perform(@NotNull LogModel model) {
        // Both lookups pass false as their last argument, where the edit action passes true.
        RemoteUrlEntry entry = model.getPresentation().selectSingle(true, false);
        RemoteUrlEntry urlEntry = model.getStatusFilter().findRemote(entry, true, false);
        if (urlEntry == null) {
            // No remote was resolved, so no dialog opens; the model selects its first branch with
            // this prompt.
            model.selectFirstBranch("Select the remote to rename.");
        } else {
            Repository3 repo = Preconditions.checkNotNull(model.getSingleBranch());

            // Read when the dialog opens; the dialog rejects any of these as the new name.
            Set remoteNames = this.remoteNames.getVisibleGroupNames();
            String oldName = urlEntry.getUrl();

            RenameDialog2 dialog = new RenameRemoteDialog(this, oldName, RemoteTexts.getRenameTitle(),
                    "Change the name of an existing remote",
                    "Provide the new name of the selected remote.",
                    context.getActionContext(),
                    remoteNames);

            // The callback keeps repo and oldName, so the task can act on them after the dialog
            // closes.
            dialog.open(new RenameTaskCallback(this, dialog, repo, oldName));
        }
    }

}
