/*
 * Passed to the URL-only dialog. execute forwards the entered URL text to openPropertiesDialog
 * with background poll set to false, because that dialog has no poll option.
 */
package norterex;

class UrlTaskCallback extends AbstractAction {

    final RemoteUrlDialog dialog;
    final EditUrlTask task;

    UrlTaskCallback(EditUrlTask task, RemoteUrlDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        task.task.owner.openPropertiesDialog(task.task.entry, task.task.repository, task.task.url,
                dialog.getRemoteName(), false);
    }

}
