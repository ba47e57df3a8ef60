package norterex;

/**
 * Runs the prepared tag deletion once the confirm dialog is accepted.
 */
class DeleteTagConfirmCallback extends ActionTask {
  final CommandContext deleteAction;
  final DeleteTagSelectionHandler handler;

  DeleteTagConfirmCallback(DeleteTagSelectionHandler handler, CommandContext deleteAction) {
    this.handler = handler;
    this.deleteAction = deleteAction;
  }

  @Override
  protected void run() {
    this.handler.request.getCache().register(this.deleteAction, new PrefixFilter("Delete Tag"));
  }
}
