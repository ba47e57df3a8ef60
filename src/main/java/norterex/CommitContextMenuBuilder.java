/*
 * Builds the commit list's right-click menu. populate reloads the session and walks the visible
 * rows, collecting one key list per row that has a commit. It then adds fixed action groups, then
 * helper-built push, delete and comment items, and last the compare actions fed with those keys.
 * Remote and comment items from the selection handler are added only when exactly one row with a
 * commit is shown, and build is called only after everything else.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.MenuContributor;
import com.miratra.core.gui.MenuBuilder;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitContextMenuBuilder implements MenuContributor {
	private final ActionGroupMenu menuRegistry;
	private final AppliedContext taskRunner;
	private final CommitListModel2 session;
	private final ContextServices repositoryContext;
	private final CommitHandler selectionHandler;

	public CommitContextMenuBuilder(final CommitListModel2 session, final CommitHandler selectionHandler, final ActionGroupMenu menuRegistry, final AppliedContext taskRunner, final ContextServices context) {
		this.session = session;
		this.selectionHandler = selectionHandler;
		this.menuRegistry = menuRegistry;
		this.taskRunner = taskRunner;
		this.repositoryContext = context;
    }

	/**
	 * position may be null. It is passed unchanged to every helper that takes it.
	 */
	@Override
	public void populate(final @NotNull Menu menu, final @Nullable Point position) {
		if(menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			MenuBuilder menuHelper = new MenuBuilder(menu, this.menuRegistry);
			// The right-click has just selected the row, ahead of the files pane that reloads the session.
			this.session.reload();
			// Rows without a commit are skipped below: they add neither a repository node nor a
			// key list.
			List<RepositoryTreeNode> items = this.session.getVisibleItems(false, true);
			// Being a set, two rows that give equal key lists add a single entry for the compare
			// actions.
			Set<List<TextPair>> selectionKeys = new HashSet();
			List<RepositoryNode> repositoryNodes = new ArrayList();
			Iterator nodeIterator = items.iterator();

			while(nodeIterator.hasNext()) {
				RepositoryTreeNode node = (RepositoryTreeNode)nodeIterator.next();
				RevisionId commitId = node.getCommit();
				RepositoryNode repoNode = node.getItem();
				if(commitId != null) {
					repositoryNodes.add(repoNode);
					List<TextPair> commitList = new ArrayList();
					// The row's links to its parents' rows (getParents gives the row's ref labels).
					Iterator parentIterator = node.getNode().getRefs().iterator();

					while(parentIterator.hasNext()) {
						RefNode refNode = (RefNode)parentIterator.next();
						// Each ref's model is cast to a row, and that row's commit is wrapped as a
						// TextPair.
						TextPair parentCommit = new ObjectIdAdapter(((RepositoryTreeNode) refNode.getModel()).getCommit());
						commitList.add(parentCommit);
					}

					// The row's own commit always comes last. A row whose refs lead to commits A
					// and B, with its own commit C, gives the key [A, B, C]; a row with no refs
					// gives just [C].
					commitList.add(new ObjectIdAdapter(commitId));
					selectionKeys.add(commitList);
				}
			}

			// Exactly one row with a commit gives singleRepo. None, or two or more, give null, and
			// then neither the remote items nor the comment items from the selection handler are
			// added.
			RepositoryNode singleRepo = repositoryNodes.size() == 1? (RepositoryNode)repositoryNodes.get(0): null;
			List repoActions;
			if(singleRepo != null) {
				repoActions = this.selectionHandler.findRemotes(singleRepo);
				// A null list from findRemotes adds nothing.
				if(repoActions != null) {
					Iterator actionIterator = repoActions.iterator();

					while(actionIterator.hasNext()) {
						ActionItem item = (ActionItem)actionIterator.next();
						menuHelper.add(item);
					}
				}
			}

			// Fixed keys follow in groups split by separators; they are added whatever the
			// selection is.
			menuHelper.add(ActionKeys2.revealCommit);
			menuHelper.addSeparator();
			menuHelper.add(ActionKeys2.stashApply);
			menuHelper.addSeparator();
			menuHelper.add(ActionKeys2.stashDrop);
			menuHelper.addSeparator();
			menuHelper.add(ActionKeys2.sharedRefreshKey);
			menuHelper.add(ActionKeys2.sharedBranchKey);
			menuHelper.add(ActionKeys2.sharedChangeKey);
			menuHelper.addSeparator();
			menuHelper.add(ActionKeys2.viewSetAnchorCommit);
			menuHelper.addSeparator();
			menuHelper.add(ActionKeys2.sharedHeaderKey);
			menuHelper.add(ActionKeys2.sharedFilterKey);
			menuHelper.add(ActionKeys2.sharedPullKey);
			menuHelper.add(ActionKeys2.sharedRebaseKey);
			menuHelper.add(ActionKeys2.sharedCopyKey);
			menuHelper.add(ActionKeys2.sharedStripKey);
			menuHelper.addSeparator();
			// These helpers are handed menuHelper itself rather than returning a list, so whatever
			// they add lands between the separators placed around them.
			PushAction.openMenu(position, this.session, menuHelper, this.menuRegistry);
			PushToAction.openMenu(position, this.session, menuHelper, this.menuRegistry);
			menuHelper.addSeparator();
			DeleteRefAction.showMenu(position, this.session, menuHelper, this.menuRegistry);
			menuHelper.addSeparator();
			menuHelper.add(ActionKeys2.copyMessage);
			menuHelper.add(ActionKeys2.copySha);
			menuHelper.add(ActionKeys2.gotoChildrenCommit);
			menuHelper.add(ActionKeys2.gotoParentsCommit);
			menuHelper.addSeparator();
			// The edit, reply and delete comment helpers all take the same selection handler and
			// getLine2 value; only delete also gets the task runner's action context.
			EditCommentItem.addEditItems(position, this.session, menuHelper, this.selectionHandler, this.repositoryContext.getLine2());
			ReplyCommentItem.addReplyItems(position, this.session, menuHelper, this.selectionHandler, this.repositoryContext.getLine2());
			menuHelper.addSeparator();
			DeleteCommentItem.addDeleteItems(position, this.session, menuHelper, this.selectionHandler, this.repositoryContext.getLine2(), this.taskRunner.getActionContext());
			menuHelper.addSeparator();
			if(singleRepo != null) {
				// Comment items for the single repository node come after the comment helpers'
				// group and before the compare group.
				repoActions = this.selectionHandler.queryComments(singleRepo);
				Iterator menuItemIterator = repoActions.iterator();

				while(menuItemIterator.hasNext()) {
					ActionItem item = (ActionItem)menuItemIterator.next();
					menuHelper.add(item);
				}
			}

			menuHelper.addSeparator();
			// The compare actions get every collected key list, together with the session's
			// selected ref, the tool settings and the file opener.
			RevisionCompareActions.addCompareActions(selectionKeys, this.session.getSelectedRef(false), this.repositoryContext.getToolSettings(), this.taskRunner, menuHelper, this.repositoryContext.getFileOpener());
			menuHelper.build();
		}
	}
}
