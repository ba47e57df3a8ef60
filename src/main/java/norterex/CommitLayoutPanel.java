/*
 * Builds the window's layout as nested pane groups: a root holding a change group (ref panes,
 * graph, detail panes) and a review group (changes and comments). The alternative layout keeps the
 * same panes but puts files and details in a stack, files first, and passes different numbers to
 * the detail and review panes. Before either layout is applied, the graph pane is marked to fill.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Arranges the git repository window's named panes: branches and output, the commit graph,
 * details and files, and the changes with the review comments beside them. Pane names must match
 * the ids the window menu's show/hide actions use.
 */
final class CommitLayoutPanel
extends com.miratra.core.gui.PaneLayoutComposite {
	public CommitLayoutPanel(
			@NotNull Composite composite,
			@NotNull com.miratra.core.gui.PaneLayoutOptions listOptions) {
		super(composite, listOptions);
	}

	@Override
	protected PaneGroup createDefaultLayout() {
		PaneGroup refLayouts = new PaneGroup();
		refLayouts.addPane("branches", 1, 2, true);
		refLayouts.addPane("output", 1, 1, true);

		PaneGroup changePanelLayout = new PaneGroup();
		changePanelLayout.addPane("details", 1, 1, true);
		changePanelLayout.addPane("files", 1, 2, true);

		PaneGroup changeLayout = new PaneGroup();
		// Children are added in this order: the ref group, the graph pane, then the detail group;
		// the alternative layout keeps the same order.
		changeLayout.addGroup(refLayouts);
		changeLayout.addPane("graph", 4, 3, true);
		changeLayout.addGroup(changePanelLayout);

		PaneGroup reviewLayout = new PaneGroup();
		reviewLayout.addPane("changes", 4, 3, true);
		reviewLayout.addPane("comments", 1, 3, true);

		PaneGroup displayLayout = PaneGroups.createRoot();
		displayLayout.addGroup(changeLayout);
		displayLayout.addGroup(reviewLayout);
		return displayLayout;
	}

	@Override
	protected PaneGroup createAlternativeLayout() {
		PaneGroup refLayouts = new PaneGroup();
		refLayouts.addPane("branches", 1, 2, true);
		refLayouts.addPane("output", 1, 1, true);

		// The review layout stacks files and details and gives the changes and comments more room.
		PaneStack changePanelLayout = new PaneStack();
		changePanelLayout.addPane("files", 2, 2, true);
		changePanelLayout.addPane("details", 1, 2, true);

		PaneGroup changeLayout = new PaneGroup();
		changeLayout.addGroup(refLayouts);
		changeLayout.addPane("graph", 4, 3, true);
		changeLayout.addStack(changePanelLayout);

		PaneGroup reviewLayout = new PaneGroup();
		reviewLayout.addPane("changes", 4, 4, true);
		reviewLayout.addPane("comments", 2, 4, true);

		PaneGroup displayLayout = PaneGroups.createRoot();
		displayLayout.addGroup(changeLayout);
		displayLayout.addGroup(reviewLayout);
		return displayLayout;
	}

	@Override
	protected void applyLayout(PaneGroup layout) {
		// The graph takes the space gained or lost on resize, as in the history window.
		PaneGroups.findPane("graph", layout).setFill(true);
		// Fill is set on the graph pane before delegating, so the superclass applies the layout
		// with it; both layouts above contain a "graph" pane for the lookup to find.
		super.applyLayout(layout);
	}
}
