/*
 * Runs once the confirm dialog is answered: it reads the dialog's check box, then closes the view.
 */
package norterex;

/**
 * Closes the view after the user confirmed closing with unpushed commits; a ticked "don't remind
 * me again" box turns the push reminder off first.
 */
class CloseConfirmedAction extends AbstractAction {
	final RepositoryView2 view;
	final ConfirmDialog dialog;
	final Toggleable pushReminder;
	final boolean exit;

	CloseConfirmedAction(RepositoryView2 view, ConfirmDialog dialog, Toggleable pushReminder, boolean exit) {
		this.view = view;
		this.dialog = dialog;
		this.pushReminder = pushReminder;
		this.exit = exit;
	}

	@Override
	protected void execute() {
		if (dialog.isConfirmed()) {
			// The reminder is switched off before closing, so the setting has already changed when
			// doClose runs; exit is passed through as given.
			pushReminder.setEnabled(false);
		}
		view.doClose(exit);
	}
}
