package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Two layouts over the same view ids, and these ids must match the mode strings checked in
 * ChangesPresenter.reload.
 */
public final class ChangesOptionsPanel extends com.miratra.core.gui.LayoutPanel {
    public ChangesOptionsPanel(@NotNull Composite composite, @NotNull norterex.LayoutHost host) {
        super(composite, host);
    }

    @Override
    protected LayoutGroup createPrimaryLayout() {
        // Left column holds the directories view above the branches view.
        LayoutGroup left = new LayoutGroup();
        left.addView("directories", 2, 3, true);
        left.addView("branches", 1, 2, true);

        LayoutGroup bottom = new LayoutGroup();
        bottom.addView("outgoing", 3, 1, true);
        bottom.addView("output", 3, 1, true);

        LayoutGroup right = new LayoutGroup();
        right.addView("files", 7, 2, true);
        right.addView("changes", 10, 2, true);
        // Outgoing and output views are nested under files and changes in the right column.
        right.addGroup(bottom);

        LayoutGroup body = new LayoutGroup();
        body.addGroup(left);
        body.addGroup(right);

        LayoutGroup root = Layouts.createRoot();
        root.addGroup(body);
        return root;
    }

    @Override
    protected LayoutGroup createSecondaryLayout() {
        LayoutGroup left = new LayoutGroup();
        left.addView("directories", 2, 1, true);
        left.addView("files", 10, 1, true);

        LayoutGroup bottom = new LayoutGroup();
        bottom.addView("branches", 1, 1, false);
        bottom.addView("outgoing", 3, 1, false);
        bottom.addView("output", 3, 1, false);

        LayoutGroup root = Layouts.createRoot();
        root.addGroup(left);
        root.addView("changes", 10, 3, true);
        root.addGroup(bottom);
        return root;
    }
}
