/*
 * Defines two pane arrangements for the history window and makes the graph pane fill the remaining
 * space. Both layouts put the branches/output group, the graph and the details/files panes in one
 * group, with the changes pane beside it under a root group. The alternative layout stacks files
 * above details instead of grouping them, and gives the changes pane a different second weight.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class HistoryLayout
extends com.miratra.core.gui.PaneLayoutComposite {
	public HistoryLayout(
			@NotNull Composite composite,
			@NotNull com.miratra.core.gui.PaneLayoutOptions listOptions) {
		super(composite, listOptions);
	}

	@Override
	protected PaneGroup createDefaultLayout() {
		// Branches sit above the output pane, and both are nested as the first member of the
		// change group.
		PaneGroup refLayouts = new PaneGroup();
		refLayouts.addPane("branches", 1, 2, true);
		refLayouts.addPane("output", 1, 1, true);

		PaneGroup changePanelLayout = new PaneGroup();
		changePanelLayout.addPane("details", 1, 1, true);
		changePanelLayout.addPane("files", 1, 2, true);

		PaneGroup changeLayout = new PaneGroup();
		changeLayout.addGroup(refLayouts);
		changeLayout.addPane("graph", 4, 3, true);
		changeLayout.addGroup(changePanelLayout);

		PaneGroup displayLayout = PaneGroups.createRoot();
		displayLayout.addGroup(changeLayout);
		displayLayout.addPane("changes", 4, 3, true);
		return displayLayout;
	}

	@Override
	protected PaneGroup createAlternativeLayout() {
		PaneGroup refLayouts = new PaneGroup();
		refLayouts.addPane("branches", 1, 2, true);
		refLayouts.addPane("output", 1, 1, true);

		// Here files and details share a stack rather than a group, and files is added first.
		PaneStack changePanelLayout = new PaneStack();
		changePanelLayout.addPane("files", 2, 2, true);
		changePanelLayout.addPane("details", 1, 2, true);

		PaneGroup changeLayout = new PaneGroup();
		changeLayout.addGroup(refLayouts);
		changeLayout.addPane("graph", 4, 3, true);
		changeLayout.addStack(changePanelLayout);

		PaneGroup displayLayout = PaneGroups.createRoot();
		displayLayout.addGroup(changeLayout);
		displayLayout.addPane("changes", 4, 4, true);
		return displayLayout;
	}

	@Override
	protected void applyLayout(PaneGroup layout) {
		// The fill flag has to be set before the superclass applies the layout. findPane must find
		// a graph pane, and both layouts add one.
		PaneGroups.findPane("graph", layout).setFill(true);
		super.applyLayout(layout);
	}

}
