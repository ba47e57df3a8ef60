/*
 * Mercurial discard action on the changes presenter. include offers it only when the file list has
 * a status in DISCARDABLE_TYPES. onItemSelected lists those files in a DiscardChangesDialog2. When
 * the dialog is confirmed, a DiscardChangesOperation for the dialog's selection is registered with
 * the request cache under the Discard prefix filter.
 */
package norterex;

import java.util.Set;

/**
 * Discard for the Mercurial page: the changed files of the file selection are listed in the discard
 * dialog, and the chosen ones are reverted to the working copy's parent.
 */
public final class HgDiscardAction extends ExtensionAwareAction {
	/**
	 * UNTRACKED is not in this set, so untracked files are never listed for discard.
	 */
	private static final Set DISCARDABLE_TYPES = FileStatusType.setOf(FileStatusType.ADDED, FileStatusType.COPIED, FileStatusType.MISSING, FileStatusType.MODIFIED, FileStatusType.MERGED, FileStatusType.REMOVED, FileStatusType.CONFLICT);

	public HgDiscardAction(ChangesPresenter presenter, ExtensionsRequest request) {
		super(presenter, request);
		presenter.addListener(this);
	}

	@Override
	protected boolean include(Ancestor ancestor) {
		return ((ChangesPresenter) ancestor).getFileList().hasStatusIn(DISCARDABLE_TYPES);
	}

	@Override
	protected void onItemSelected(Object target) {
		final ChangeList changes = ChangeList.fromQuery(((ChangesPresenter) target).getFileList(), new StatusTypeMatcher(DISCARDABLE_TYPES));
		final DiscardChangesDialog2 dialog = new DiscardChangesDialog2(changes, request.getActionContext());
		dialog.open(new AbstractAction() {
			@Override
			protected void execute() {
				request.getCache().register(new DiscardChangesOperation(dialog.getSelection().values()), new PrefixFilter("Discard"));
			}
		});
	}
}
