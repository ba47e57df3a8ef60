/*
 * Base for actions that jump from the single visible commit to a related one, with subclasses
 * choosing the related items through selectCommits. The action applies only when that list is
 * non-empty. One related item is selected directly, while several open a CommitSelectDialog whose
 * callback routes the choice back into selectCommit. selectCommit selects the item in place when
 * it is visible, otherwise it asks the listener to select its commit id while preserving the
 * current selection mode.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

abstract class CommitSelectAction extends CommitActionBase<CommitListModel2> {
	/**
	 * Returns the list of commit-list items that are to be displayed for selection.
	 *
	 * @param commit Commit whose related commits are returned
	 * @return List of commits to select from
	 */
	protected abstract List selectCommits(RepositoryTreeNode commit);

	public static CommitSelectAction forParents(
	    final CommitListModel2 commits,
	    final SelectionModel selector,
	    final CommitSelectionListener selectionListener,
	    final Line2 projectFormatter,
	    final ActionContext context) {

		return new ParentsSelectAction(commits, selector, selectionListener, projectFormatter, context);
	}

	public static CommitSelectAction forChildren(
	    final CommitListModel2 commits,
	    final SelectionModel selector,
	    final CommitSelectionListener selectionListener,
	    final Line2 projectFormatter,
	    final ActionContext context) {

		return new ChildrenSelectAction(commits, selector, selectionListener, projectFormatter, context);
	}

	private final CommitSelectionListener listener;

	private final Line2 options;

	private final ActionContext context;

	private final SelectionModel selection;

	CommitSelectAction(
	    final CommitListModel2 commits,
	    final SelectionModel selector,
	    final CommitSelectionListener selectionListener,
	    final Line2 projectFormatter,
	    final ActionContext context) {
		super(commits);
		this.selection = selector;
		listener = selectionListener;
		options = projectFormatter;
		this.context = context;
		commits.addListener(this);
	}

	@Override
	protected final boolean isApplicable(@NotNull final CommitListModel2 commits) {
		// isApplicable and execute ask for the single visible item with the same two flags, so
		// execute works on the item that made the action applicable.
		final RepositoryTreeNode commit = commits.getSingleVisibleItem(true, true);
		if (commit == null) {
			return false;
		}
		return selectCommits(commit).size() > 0;
	}

	@Override
	protected final void execute(@NotNull final CommitListModel2 commits) {
		final List items = selectCommits(commits.getSingleVisibleItem(true, true));
		// An empty list cannot reach here while isApplicable holds, so anything other than one
		// item means the user must choose among several.
		if (items.size() == 1) {
			selectCommit((RepositoryTreeNode)items.get(0));
		} else {
			final CommitSelectDialog dialog = new CommitSelectDialog(items, options, context);
			dialog.open(new CommitSelectCallback(this, dialog));
		}
	}

	final void selectCommit(final RepositoryTreeNode commit) {
		if (selection.getVisibleItems().contains(commit)) {
			selection.selectItem(commit);
		} else {
			final RevisionId id = Preconditions.checkNotNull(commit.getCommit());
			listener.onSelect(new SelectionRequest(id, SelectionMode.PRESERVE));
		}
	}
}
