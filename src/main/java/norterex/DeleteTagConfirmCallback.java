/*
 * Runs when the delete-tag confirmation is accepted and registers the prepared delete command with
 * the handler's executor under 'Delete Tag'.
 */
package norterex;

class DeleteTagConfirmCallback extends AbstractAction {
  final CommandContext deleteAction;
  final DeleteTagSelectionHandler handler;

  DeleteTagConfirmCallback(DeleteTagSelectionHandler handler, CommandContext deleteAction) {
    this.handler = handler;
    this.deleteAction = deleteAction;
  }

  @Override
  protected void execute() {
    this.handler.request.getCache().register(this.deleteAction, new PrefixFilter("Delete Tag"));
  }
}
