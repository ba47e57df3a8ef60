/*
 * Lets the dialog be resized and reads its title from the session each time it is asked.
 */
package norterex;

class UpdateDialogListener implements DialogListener {
	/**
	 * @see DialogListener#isResizable()
	 */
	@Override
	public boolean isResizable() {
		return true;
	}

	UpdateDialogListener(UpdateDialog2 owner) { super(); this.dialog=owner;

	}

	@Override
	public String getTitle() {
		return dialog.session.getTitle();
	}

	final UpdateDialog2 dialog;
}
