/*
 * Base for actions on a single file item of a commit list; execute hands the item that findItem
 * locates to the subclass's applyToItem.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class ItemCommitAction extends CommitActionBase<CommitListModel2> {
	protected abstract void applyToItem(@NotNull SelectionState item, @NotNull CommitListModel2 commits);

	private final boolean allowEmpty;

	protected ItemCommitAction(
	    @NotNull final CommitListModel2 commits,
	    final boolean allowEmpty) {
		super(commits);
		this.allowEmpty = allowEmpty;
	}

	@Override
	protected final void execute(@NotNull final CommitListModel2 commits) {
		applyToItem(Preconditions.checkNotNull(findItem(commits)), commits);
	}

	/**
	 * Prefers the single graph item when it is a file, otherwise tries the single file item. The
	 * item is returned only if it is a file and either allowEmpty is set or it has modifications;
	 * in every other case the result is null.
	 */
	protected SelectionState findItem(@NotNull final CommitListModel2 commits) {
		SelectionState file = commits.getSingleGraphItem();
		if ((file == null) || (file.getLocation() != EntryType.FILE)) {
			file = commits.getSingleFileItem();
		}
		if ((file != null) && (file.getLocation() == EntryType.FILE)) {
			if (allowEmpty || !file.getModifications().isEmpty()) {
				return file;
			}
		}
		return null;
	}
}
