package norterex;

import java.io.File;

/**
 * Button that saves one state; it is enabled only when that state is available.
 */
class SaveModeButton extends ActionItem
{
	final boolean before;
	final SaveFileDialog dialog;

	public SaveModeButton(final SaveFileDialog dialog, final boolean before)
	{
		super();
		this.before = before;
		this.dialog = dialog;
		setText(before ? "Save Before" : "Save After");
		setEnabled(before ? dialog.saveBefore : dialog.saveAfter);
	}


	@Override
	protected void execute()
	{
		try
		{
			File localFile = dialog.targetFileChooser.getFile();
			// A missing or invalid file is reported through InputException, which is caught
			// below and shown in an error dialog.
			if(localFile == null)
				throw new InputException(dialog.targetFileChooser.getControl(), "No (valid) local file selected.", "Please select the local file that you want to compare with the repository file content.");

			// The dialog result is stored only after the overwrite is confirmed.
			FileDialogs.confirmOverwrite(localFile, "Overwrite File", dialog.getActionContext(), new OverwriteConfirmedTask(this));
		}
		catch(final InputException e)
		{
			ValidationMessages.show(e, dialog.getShell());
		}
	}
}
