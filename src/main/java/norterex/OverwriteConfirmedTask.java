/*
 * Once overwrite is confirmed, stores the button's before flag and the chooser's file in the
 * dialog, then closes it with OK.
 */
package norterex;

class OverwriteConfirmedTask extends ConfirmListener {
	final SaveModeButton parent;

	@Override
	public void onConfirm()
	{
		parent.dialog.saved = parent.before;
		parent.dialog.chosenFile = parent.dialog.targetFileChooser.getFile();

		parent.dialog.onClose(AbstractDialog.OK);
	}


	OverwriteConfirmedTask(final SaveModeButton parent)
	{
		this.parent = parent;
	}
}
