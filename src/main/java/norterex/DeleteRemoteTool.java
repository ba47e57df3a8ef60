/*
 * Delete-remote command for the log view. matchFiltered and include cast the generic model and
 * decide through isApplicable and isEnabled, based on the selected remote entry and the status
 * filter. handle either asks the user to pick a remote or shows a confirmation whose
 * DeleteRemoteAction calls deleteRemote. deleteRemote then runs a DeleteRemoteTask through the
 * operation filter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DeleteRemoteTool extends RepositoryOperations2 {
    public DeleteRemoteTool(@NotNull final LogModel model, @NotNull final AppliedContext context) {
        super(model, context);
        model.addListener(this);
    }

    @Override
    protected boolean matchFiltered(Object model) {
        return isApplicable((LogModel) model);
    }

    /**
     * With no remote entry under the single selection, the tool applies whenever the presentation
     * has matches. With an entry, its URL entry must be a remote and one repository must be
     * selected.
     */
    protected boolean isApplicable(@NotNull final LogModel model) {
        RemoteUrlEntry entry = model.getStatusFilter().findRemote(model.getPresentation().selectSingle(true, false), true, false);
        if (entry == null) {
            return model.getPresentation().hasMatches();
        } else {
            Remote urlEntry = entry.getUrlEntry();
            return urlEntry != null && urlEntry.isRemote() && model.getSingleBranch() != null;
        }
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    /**
     * An inactive filter always enables; a blocked one disables; otherwise the result follows
     * matches().
     */
    protected boolean isEnabled(@NotNull final LogModel model) {
        ViewMode statusFilter = model.getStatusFilter();
        if (!statusFilter.isActive()) {
            return true;
        } else if (statusFilter.isBlocked()) {
            return false;
        } else {
            return statusFilter.matches();
        }
    }

    @Override
    protected void handle(Object model) {
        execute((LogModel) model);
    }

    protected void execute(@NotNull final LogModel model) {
        RemoteUrlEntry entry = model.getStatusFilter().findRemote(model.getPresentation().selectSingle(true, false), true, false);
        // With no remote selected, the user is asked to select one instead of anything being
        // deleted.
        if (entry == null) {
            model.selectFirstBranch("Select the remote to delete.");
        } else {
            final Repository3 repo = Preconditions.checkNotNull(model.getSingleBranch());
            final String name = entry.getUrl();
            // The entry's URL string serves as the remote name both in the prompt and in the
            // removal task.
            final ConfirmDialog dialog = new ConfirmDialog(RemoteTexts.getDeleteTitle(), "Do you want to delete the remote repository '" + name + "'?", "This will just delete the link to the remote repository.", "Delete", false, null, this.context.getActionContext());
            dialog.open(new DeleteRemoteAction(this, repo, name));
        }

    }

    void deleteRemote(final Repository3 repo, final String name) {
        this.context.getOperationFilter().execute(new DeleteRemoteTask(this, repo, name), new PrefixFilter(RemoteTexts.getDeleteTitle()));
    }
}
