/*
 * Dialog button that calls the dialog's onSave before the inherited button handling runs.
 */
package norterex;

class SaveButton extends DialogButtonAction {
	final SaveChangesDialog dialog;

	SaveButton(final SaveChangesDialog dialog, final String label, final int width) {
		super(dialog, label, width);
		this.dialog = dialog;
	}

	@Override
	protected void onButtonPressed() {
		dialog.onSave();
		super.onButtonPressed();
	}
}
