/*
 * Action that narrows the commit list to the selected commits. It is visible only when the
 * selection model's unwrapped colors are an AbstractBranchPainter, and enabled only when every
 * selected item has a commit. On execute it replaces the selection state with a CommitFilterSet
 * built from the current author and the selected commit ids, then refreshes the view.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class CommitListAction extends ActionItem {
	private final SelectionModel selection;

	public CommitListAction(@NotNull final SelectionModel selector) {
		// Assigned before the listeners are registered and update() runs, since isEnabled and
		// isVisible both read it.
		this.selection = selector;
		selector.setModelOptions(new RefreshListener2(this));
		selector.addSelectionCallback(new RefreshTrigger(this));
		update();
	}

	@Override
	protected boolean isEnabled() {
		final GraphColors colors = DelegatingGraphColors.unwrap(selection.getModel());
		if (!(colors instanceof AbstractBranchPainter)) {
			return false;
		}
		final List items = selection.getSelection();
		boolean allCommitted;
		// Starting at false means an empty selection leaves the action disabled; the loop turns it
		// true only while each item so far has a commit.
		allCommitted = false;
		for (final RepositoryTreeNode item : (List<RepositoryTreeNode>)items) {
			final RevisionId id = item.getCommit();
			if (id == null) {
				allCommitted = false;
				break;
			}
			allCommitted = true;
		}
		return allCommitted;
	}

	@Override
	protected void execute() {
		final CommitFilterSet filter;
		final List seeds = new ArrayList();
		for (final RepositoryTreeNode item : (List<RepositoryTreeNode>)selection.getSelection()) {
			seeds.add(Preconditions.checkNotNull(item.getCommit()));
		}
		filter = new CommitFilterSet(selection.getState().getAuthor(), seeds);
		selection.setState(filter);
		selection.refreshView();
	}

	@Override
	public boolean isVisible() {
		final GraphColors colors = DelegatingGraphColors.unwrap(selection.getModel());
		return colors instanceof AbstractBranchPainter;
	}
}
