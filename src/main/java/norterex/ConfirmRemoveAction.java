/*
 * Runs once the remove dialog is confirmed. It registers one RemoveFilesOperation for the files
 * and the delete-local choice that the dialog captured on OK, filtered by the Remove prefix.
 */
package norterex;

class ConfirmRemoveAction extends AbstractAction {
  final RemoveFilesDialog2 dialog;
  final RemoveFileAction owner;

  ConfirmRemoveAction(RemoveFileAction owner, RemoveFilesDialog2 dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    RepositorySet files = this.dialog.getSelectedFiles();
    this.owner.request.getCache().register(new RemoveFilesOperation(files.values(), this.dialog.isDeleteLocalFiles()), new PrefixFilter("Remove"));
  }
}
