/*
 * Builds the context menu for the pull request part of the branches view. Depending on the single
 * selected node, it adds actions for an open or merged pull request, for a comment, or for the
 * section header. One NodeHolder is created per builder and shared by every IntegrateAction it
 * creates.
 */
package norterex;

import com.miratra.core.gui.MenuBuilder;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestMenuBuilder {

	private final NodeHolder selectionCache;
	private final ReviewTarget host;
	private final AppliedContext context;
	private final ReviewContext pullRequestSet;
	private final CommitMessagePanelServices sessionState;

	public PullRequestMenuBuilder(
		@NotNull ReviewTarget host,
		@NotNull AppliedContext context,
		@NotNull ReviewContext pullRequestSet,
		@NotNull CommitMessagePanelServices sessionState) {
		this.selectionCache = new NodeHolder();
		this.host = host;
		this.context = context;
		this.pullRequestSet = pullRequestSet;
		this.sessionState = sessionState;
	}

	public void addMenuItems(
		@Nullable List items,
		@NotNull MenuBuilder menu,
		@NotNull BranchContext scope,
		@NotNull ActionGroupMenu actionMenu) {
		// Menu entries are only offered for a single selected item
		if (items != null && items.size() == 1) {
			// Any node of the branches tree: only the pull request nodes get entries here.
			Object item = items.get(0);
			// Assigned only inside the last condition, where the found action is both tested for
			// null and then added.
			ActionItem action;
			if (item instanceof PullRequestItem) {
				NotePullRequest pullRequest = ((PullRequestItem)item).getPullRequest();
				// A merged pull request only offers deletion; open ones get integrate, assign and
				// review, then edit and close, grouped by separators.
				if (pullRequest.isMerged()) {
					menu.add(new DeletePullRequestAction2(pullRequest, scope, this.context));
				} else {
					menu.add(new IntegrateAction(pullRequest, scope, this.context, this.pullRequestSet, this.selectionCache, this.sessionState));
					menu.add(new AssignAction("Assign", "Assign Pull Request", pullRequest, scope, this.context, this.pullRequestSet));
					menu.add(new IntegrateTask("Review", "Review Pull Request", pullRequest, scope, this.context, this.pullRequestSet));
					menu.addSeparator();
					// Edit gets only the filter view from the review settings rather than the
					// whole review context.
					menu.add(new EditPullRequestAction(pullRequest, scope, this.context, this.pullRequestSet.getSettings().getFilterView()));
					menu.addSeparator();
					menu.add(new ClosePullRequestAction(pullRequest, scope, this.context, this.pullRequestSet));
				}
			} else if (item instanceof PullRequestCommentView) {
				NotePullRequestComment comment = ((PullRequestCommentView)item).getComment();
				// Wrapped as a one-element list because the delete action takes a list of
				// comments.
				menu.add(new DeleteCommentsAction(Collections.singletonList(comment), scope, this.context));
			} else if (item instanceof PullRequestsSection && (action = actionMenu.find(ActionKeys2.reviewShowClosedPullRequests)) != null) {
				menu.add(action);
			}
		}
	}
}
