/*
 * Passed to the rename dialog. execute reads the dialog's result and registers a RenameRemoteTask
 * under the rename title. That task reads the repository and old name from this callback's fields.
 */
package norterex;

class RenameTaskCallback extends AbstractAction {

    final RenameRemoteAction owner;
    final RenameDialog2 dialog;
    final Repository3 remote;
    final String oldName;

    RenameTaskCallback(RenameRemoteAction owner, RenameDialog2 dialog, Repository3 remote, String oldName) {
        this.owner = owner;
        this.dialog = dialog;
        this.remote = remote;
        this.oldName = oldName;
    }

    @Override
    protected void execute() {
        // The task keeps a reference to this callback instead of copying remote and oldName.
        String newName = dialog.getResult();

        ((RenameRemoteAction) owner).context.getOperationFilter().
                register(
                        new RenameRemoteTask(this, newName),
                        new PrefixFilter(RemoteTexts.getRenameTitle()));
    }

}
