/*
 * Runs after the commit checkout dialog is accepted. It reads the dialog's CheckoutTarget and
 * queues a CommitCheckoutOperation with the owning command's checkout options and result handler,
 * labelled with that command's menu label.
 */
package norterex;

class CheckoutCommitCallback extends AbstractAction {
    final CheckoutDialog dialog;
    final Repository3 repository;
    final ActionContext monitor;
    final CheckoutCommitCommand command;

    CheckoutCommitCallback(CheckoutCommitCommand command, CheckoutDialog dialog, Repository3 repository, ActionContext monitor) {
        this.command = command;
        this.dialog = dialog;
        this.repository = repository;
        this.monitor = monitor;
    }

    protected void execute() {
        CheckoutTarget target = this.dialog.getResult();
        this.command.context.getOperationFilter().execute(new CommitCheckoutOperation(this.repository, target, this.command.checkoutOptions, this.command.resultHandler, this.monitor), new PrefixFilter(CheckoutCommandInfo.getMenuLabel()));
    }
}
