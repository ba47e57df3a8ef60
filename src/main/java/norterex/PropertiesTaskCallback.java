/*
 * Passed to the properties dialog's open. execute forwards the entry, repository and url from
 * EditRemoteTask, plus the dialog's URL text and poll flag, to openPropertiesDialog, with
 * task.task.url filling its remoteName parameter.
 */
package norterex;

class PropertiesTaskCallback extends AbstractAction {

    final RemotePropertiesDialog dialog;
    final EditPropertiesTask task;

    PropertiesTaskCallback(EditPropertiesTask task, RemotePropertiesDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        task.task.owner.openPropertiesDialog(task.task.entry, task.task.repository, task.task.url,
                dialog.getRemoteName(), dialog.isBackgroundPoll());
    }

}
