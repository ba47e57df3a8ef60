/*
 * Commit selection action whose related commits are the current item's links from getLinks;
 * everything else comes from CommitSelectAction.
 */
package norterex;

import java.util.List;

final class ParentsSelectAction extends CommitSelectAction {

	ParentsSelectAction(
	    final CommitListModel2 commits,
	    final SelectionModel selector,
	    final CommitSelectionListener selectionListener,
	    final Line2 projectFormatter,
	    final ActionContext context) {
		super(commits, selector, selectionListener, projectFormatter, context);
	}

	@Override
	protected List selectCommits(final RepositoryTreeNode commit) {
		return commit.getLinks();
	}
}
