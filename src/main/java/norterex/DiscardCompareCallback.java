/*
 * Maps the dialog's HEAD choice to a working tree against HEAD diff and any other choice to
 * working tree against index, for the file's path.
 */
package norterex;

/**
 * Opens a diff for a double-clicked file against HEAD or the index, following the current choice.
 */
class DiscardCompareCallback implements ItemCallback
{
	final DiscardDialog dialog;

	DiscardCompareCallback(DiscardDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onItem(RepositoryFileEntry file)
	{
		dialog.handler.compareAs(file.getPath(), dialog.choice.getSelected() == DiscardDialog.HEAD_CHOICE ? DiffMode.WORKING_TREE_VS_HEAD : DiffMode.WORKING_TREE_VS_INDEX);
	}
}
