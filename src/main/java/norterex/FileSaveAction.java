/*
 * Saves one state of the selected file to a local file. applyToItem opens a SaveFileDialog
 * pre-filled with the file's local path and gives it a SaveFileFollowUp. The follow-up reads
 * filter, repository, context and callback from this action to submit the checkout job, so those
 * fields are package-visible.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileSaveAction extends ItemCommitAction
{
	@NotNull
	final ChangeQueue filter;
	@NotNull
	final RepositoryOpener repository;
	@NotNull
	final ChangeNotifier context;
	@NotNull
	final ParentWindow callback;
	@Nullable
	private final ActionContext ref;
	
	public FileSaveAction(CommitListModel2 model, ChangeQueue filter, RepositoryOpener repository, @NotNull ChangeNotifier context, @NotNull ParentWindow callback, @Nullable ActionContext ref)
	{
		super(model, true);
		this.filter = filter;
		this.repository = repository;
		this.context = context;
		this.callback = callback;
		this.ref = ref;
		model.addListener(this);
	}
	
	
	@Override
	protected boolean isApplicable(@NotNull CommitListModel2 model)
	{
		return findItem(model) != null;
	}
	
	
	@Override
	protected void applyToItem(SelectionState item, CommitListModel2 model)
	{
		final boolean hasChanges = item.hasChanges();
		final boolean allowsMerge = item.allowsMerge();
		
		// hasChanges becomes the dialog's saveBefore and allowsMerge its saveAfter, and the dialog
		// needs at least one of them to be true.
		Preconditions.check(hasChanges || allowsMerge);
		
		RepositoryFileMapper mapper = model.getSelectedRef(false);
		File localFile = mapper.toFile(item.getFile());
		final SaveFileDialog saveDialog = new SaveFileDialog(hasChanges, allowsMerge, localFile, ref);
		
		saveDialog.open(new SaveFileFollowUp(this, saveDialog, item, mapper));
	}

}
