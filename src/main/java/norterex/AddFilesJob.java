/*
 * Change scan for the add action. When the scan collects no files, an information dialog is shown;
 * otherwise AddFilesDialog opens, and its OK callback adds the chosen files.
 */
package norterex;

class AddFilesJob extends AbstractChangeScanner {
	final HgAddAction action;

	AddFilesJob(HgAddAction action, ItemMatcher matcher, RepositoryFile ref) {
		super(matcher, ref);
		this.action = action;
	}

	@Override
	protected void onFilesCollected(ChangeList files) {
		if (files == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (files.isEmpty()) {
			Dialogs.showInfo(AddMessages.getTitle(), AddMessages.getNothingMessage(), AddMessages.getNothingDetails(), false, this.action.request.getActionContext());
		} else {
			// The dialog size is read from the action's window settings under "hg.add", with 490
			// and 360 passed along.
			AddFilesDialog dialog = new AddFilesDialog(AddMessages.getTitle(), AddMessages.getDialogTitle(), AddMessages.getDialogText(), AddMessages.getDialogDescription(), this.action.strings.getSize("hg.add", 490, 360), files, HgPluginBase.getImage(), this.action.request.getActionContext());
			dialog.open(new AddFilesCallback(this, dialog));
		}
	}
}
