/*
 * Refills the commit dialog's message field with the dialog's initial message when a command
 * arrives while the amend box is ticked and an initial message exists.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AmendListener implements CommandListener {
	final CommitDialog dialog;

	AmendListener(CommitDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCommand(@NotNull CommandEvent event) {
		if (dialog.amendCheck.isSelected() && dialog.initialMessage != null) {
			dialog.fileList.setTextIfEmpty(dialog.initialMessage);
		}
	}
}
