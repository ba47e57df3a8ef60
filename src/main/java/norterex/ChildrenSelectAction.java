/*
 * Commit selection action whose related commits are the current item's child nodes; all selection
 * and dialog behaviour comes from CommitSelectAction.
 */
package norterex;

import java.util.List;

final class ChildrenSelectAction extends CommitSelectAction {

	ChildrenSelectAction(
	    final CommitListModel2 commits,
	    final SelectionModel selector,
	    final CommitSelectionListener selectionListener,
	    final Line2 projectFormatter,
	    final ActionContext context) {
		super(commits, selector, selectionListener, projectFormatter, context);
	}

	@Override
	protected List selectCommits(final RepositoryTreeNode commit) {
		return commit.getChildNodes();
	}
}
