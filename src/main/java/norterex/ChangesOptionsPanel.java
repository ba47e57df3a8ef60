/*
 * Pane layout composite that defines two named pane arrangements, a default and an alternative,
 * each built from nested pane groups under a root made by PaneGroups.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class ChangesOptionsPanel extends com.miratra.core.gui.PaneLayoutComposite {
    public ChangesOptionsPanel(@NotNull Composite composite, @NotNull com.miratra.core.gui.PaneLayoutOptions host) {
        super(composite, host);
    }

    @Override
    protected PaneGroup createDefaultLayout() {
        PaneGroup left = new PaneGroup();
        left.addPane("directories", 2, 3, true);
        left.addPane("branches", 1, 2, true);

        PaneGroup bottom = new PaneGroup();
        bottom.addPane("outgoing", 3, 1, true);
        bottom.addPane("output", 3, 1, true);

        PaneGroup right = new PaneGroup();
        right.addPane("files", 7, 2, true);
        right.addPane("changes", 10, 2, true);
        // The bottom group is nested inside the right group, so outgoing and output follow files
        // and changes on that side.
        right.addGroup(bottom);

        PaneGroup body = new PaneGroup();
        body.addGroup(left);
        body.addGroup(right);

        PaneGroup root = PaneGroups.createRoot();
        root.addGroup(body);
        return root;
    }

    @Override
    protected PaneGroup createAlternativeLayout() {
        PaneGroup left = new PaneGroup();
        left.addPane("directories", 2, 1, true);
        left.addPane("files", 10, 1, true);

        PaneGroup bottom = new PaneGroup();
        // In the alternative layout the bottom panes pass false as the last flag, while every pane
        // in the default layout passes true.
        bottom.addPane("branches", 1, 1, false);
        bottom.addPane("outgoing", 3, 1, false);
        bottom.addPane("output", 3, 1, false);

        PaneGroup root = PaneGroups.createRoot();
        root.addGroup(left);
        // Changes is added directly to the root, between the left group and the bottom group,
        // rather than inside a group of its own.
        root.addPane("changes", 10, 3, true);
        root.addGroup(bottom);
        return root;
    }
}
