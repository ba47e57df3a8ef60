/*
 * Runs once the add-tag dialog is confirmed. It builds an AddTagCommand from the operation's
 * repository and revision and the dialog's answers, then registers it under the 'Add Tag' prefix.
 */
package norterex;

class AddTagDialogCallback extends AbstractAction {
  final AddTagDialog dialog;
  final AddTagOperation operation;

  AddTagDialogCallback(AddTagOperation operation, AddTagDialog dialog) {
    this.operation = operation;
    this.dialog = dialog;
  }

  @Override
  protected void execute() {

    AddTagCommand command = new AddTagCommand(operation.repository, dialog.getTagName(), operation.branch, dialog.getLocalTag(), dialog.isOverwriteConfirmed());
    operation.executor.register(command, new PrefixFilter("Add Tag"));
  }
}
