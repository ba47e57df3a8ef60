/*
 * Action that edits an existing remote of the single selected repository in the log view. Its
 * enabled state comes from the log model. When run, it resolves the selected remote entry and
 * registers an EditRemoteTask, which reads the current config and picks a dialog. After that
 * dialog is confirmed, a callback calls openPropertiesDialog, which parses the entered URL and
 * registers a SavePropertiesTask to write it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class EditRemoteAction extends RepositoryOperations2 {

    final RepositoryManager repository;

    public EditRemoteAction(@NotNull LogModel model,
                            @NotNull AppliedContext context,
                            @NotNull RepositoryManager repository) {

        super(model, context);

        this.repository = repository;

        model.addListener(this);
    }

    @Override
    protected boolean matchFiltered(Object model) {
        return canPerform((LogModel) model);
    }

    /**
     * A non-null single branch is required here because perform later unwraps it with
     * checkNotNull.
     */
    protected boolean canPerform(@NotNull LogModel model) {
        return model.getPresentation().isCurrent() && model.getSingleBranch() != null;
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    /**
     * True whenever the status filter is not none; when it is none, only an editable filter
     * enables the action.
     */
    protected boolean isEnabled(@NotNull LogModel model) {
        ViewMode directoryChoice = model.getStatusFilter();
        return !directoryChoice.isNone() || directoryChoice.isEditable();
    }

    @Override
    protected void handle(Object model) {
        perform((LogModel) model);
    }

    protected void perform(@NotNull LogModel model) {
        RemoteUrlEntry entry = model.getPresentation().selectSingle(true, true);
        RemoteUrlEntry urlEntry = model.getStatusFilter().findRemote(entry, true, true);
        if (urlEntry == null) {
            // No remote was resolved, so no task is registered; the model is asked to select its
            // first branch and shows this prompt.
            model.selectFirstBranch("Select the remote to edit.");
        } else {
            Repository3 repo = Preconditions.checkNotNull(model.getSingleBranch());
            String remoteName = urlEntry.getUrl();
            // urlEntry.getUrl() becomes the task's url field, and the callbacks later pass it back
            // as the remoteName argument of openPropertiesDialog.
            context.getOperationFilter().register(new EditRemoteTask(this, repo, urlEntry, remoteName));
        }
    }

    /**
     * Called by both dialog callbacks. Here url is the text of the dialog's URL field, and
     * remoteName is the value taken from the entry in perform.
     */
    final void openPropertiesDialog(RemoteUrlEntry urlEntry,
                                    Repository3 repo,
                                    String remoteName,
                                    String url,
                                    boolean enableBackgroundPoll) {

        // The typed text is parsed here, so SavePropertiesTask receives a RemoteUrl and not a raw
        // string.
        RemoteUrl remoteUrl = RemoteUrl.parse(url);
        SavePropertiesTask task = new SavePropertiesTask(this, repo, remoteUrl, urlEntry, remoteName, enableBackgroundPoll);
        // The task is registered under the same 'Remote Properties' label that the dialogs use as
        // their title.
        context.getOperationFilter().register(task, new PrefixFilter("Remote Properties"));
    }

}
