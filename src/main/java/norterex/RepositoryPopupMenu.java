/*
 * Fills a popup with fixed repository actions in groups split by separators. It optionally inserts
 * push items from the view panel's selection handler. It ends with the selection actions of
 * RevisionCompareActions for the given items and the target's selected ref.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.ActionSink;
import com.miratra.core.gui.ContextMenu;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RepositoryPopupMenu extends RevisionCompareActions {
	final CommitListModel2 target;
	final RepositoryViewPanel viewPanel;

	RepositoryPopupMenu(final RepositoryViewPanel viewPanel, final ToolSettings toolsProvider, final AppliedContext actionSpec, final FileOpener fileOpener, final CommitListModel2 target) {
		super(toolsProvider, actionSpec, fileOpener);
		this.viewPanel = viewPanel;
		this.target = target;
	}

	/**
	 * items may be null. It is passed as is to addSelectionActions at the end.
	 */
	@Override
	public void process(final @Nullable List items, final @NotNull ActionSink menu) {
		if(menu == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			menu.add(ActionKeys2.sharedRefreshKey);
			menu.add(ActionKeys2.stashSave);
			menu.add(ActionKeys2.stashApply);
			menu.add(ActionKeys2.revealCommit);
			menu.add(ActionKeys2.revealCommitExtend);
			menu.add(ActionKeys2.sharedHeaderKey);
			menu.addSeparator();
			// Handler items and their separator appear only for a non-null list. An empty list
			// still adds the separator. The branch tree's popup hands in its MenuBuilder, a
			// ContextMenu.
			if(items != null) {
				viewPanel.selectionHandler.showPushDialog(items, (ContextMenu) menu, viewPanel.getContext());
				menu.addSeparator();
			}

			// These groups are added whether or not items is null.
			menu.add(ActionKeys2.pull);
			menu.add(ActionKeys2.pushBranches);
			menu.add(ActionKeys2.pushTo);
			menu.add(ActionKeys2.reviewPullRequestCreate);
			menu.addSeparator();
			menu.add(ActionKeys2.sharedStashKey);
			menu.add(ActionKeys2.sharedReviewKey);
			menu.add(ActionKeys2.stashDrop);
			menu.addSeparator();
			menu.add(ActionKeys2.includeTrackedRemoteBranches);
			menu.addSeparator();
			// Added last, after every fixed group, using the ref selected in target at call time
			// rather than at construction.
			this.addSelectionActions(items, this.target.getSelectedRef(false), menu);
		}
	}
}
