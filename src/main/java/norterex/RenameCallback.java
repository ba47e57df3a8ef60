/*
 * Runs after the rename dialog is accepted. It reads the new path from the dialog and registers a
 * RenamePathCommand for the stored file under the 'Rename' prefix.
 */
package norterex;

class RenameCallback extends AbstractAction {
  final RenameDialog2 dialog;
  final RepositoryFile context;
  final RenameAction2 handler;

  RenameCallback(RenameAction2 handler, RenameDialog2 dialog, RepositoryFile context) {
    this.handler = handler;
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  protected void execute() {
    String newPath = this.dialog.getResult();
    ((RenameAction2) this.handler).request.getCache().register(new RenamePathCommand(context, FilePath.of(newPath)), new PrefixFilter("Rename"));
  }
}
