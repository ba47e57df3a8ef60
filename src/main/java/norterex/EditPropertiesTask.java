/*
 * Shows the remote properties dialog, prefilled with the URL and background-poll flag that
 * EditRemoteTask read from the config, and hands the result to a PropertiesTaskCallback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditPropertiesTask implements ActionHandler {

    final RemoteUrl remoteUrl;
    final boolean backgroundPoll;
    final EditRemoteTask task;

    EditPropertiesTask(EditRemoteTask task, RemoteUrl remoteUrl, boolean backgroundPoll) {
        this.task = task;
        this.remoteUrl = remoteUrl;
        this.backgroundPoll = backgroundPoll;
    }

    @Override
    public void run(@NotNull ActionContext context) {

        RemotePropertiesDialog dialog = new RemotePropertiesDialog(
                remoteUrl,
                backgroundPoll,
                task.repository.getFile(),
                task.owner.repository,
                task.owner.context.getActionContext());

        // The callback reads the edited URL text and poll flag back from this same dialog
        // instance.
        dialog.open(new PropertiesTaskCallback(this, dialog));
    }

}
