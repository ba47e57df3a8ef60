/*
 * Shows the URL-only dialog for an entry that EditRemoteTask resolved to a remote branch, not a
 * configured remote, prefilled with that branch's URL, and passes the dialog to UrlTaskCallback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditUrlTask implements ActionHandler {

    final RemoteBranch remoteBranch;
    final EditRemoteTask task;

    EditUrlTask(EditRemoteTask task, RemoteBranch remoteBranch) {
        this.task = task;
        this.remoteBranch = remoteBranch;
    }

    @Override
    public void run(@NotNull ActionContext context) {

        RemoteUrlDialog dialog = new RemoteUrlDialog(remoteBranch.getUrl(),
                task.repository.getFile(), task.owner.context.getActionContext());

        dialog.open(new UrlTaskCallback(this, dialog));
    }

}
