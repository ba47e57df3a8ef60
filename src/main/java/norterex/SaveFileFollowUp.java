/*
 * Follow-up passed to SaveFileDialog.open. Its execute reads the chosen file and the saved flag
 * (the before choice) from the dialog, then submits a FileCheckoutJob to the owning action's
 * filter with the mapper, repository, context and callback.
 */
package norterex;

import java.io.File;

class SaveFileFollowUp extends AbstractAction
{
	final SaveFileDialog dialog;
	final SelectionState info;
	final RepositoryFileMapper mapper;

	final FileSaveAction owner;


	@Override
	protected void execute()
	{
		File localFile = dialog.getChosenFile();
		boolean before = dialog.isSaved();
		owner.filter.submit(new FileCheckoutJob(info, localFile, before, mapper, owner.repository, owner.context, owner.callback));
	}

	SaveFileFollowUp(FileSaveAction owner, SaveFileDialog dialog, SelectionState info, RepositoryFileMapper mapper)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.info = info;
		this.mapper = mapper;
	}
}
