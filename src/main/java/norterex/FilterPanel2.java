/*
 * Declares two pane arrangements for a panel of seven views: directories, branches, files,
 * message, outgoing, output and changes, each placed exactly once in either layout. The default
 * layout nests its groups two levels below a root. The alternative layout puts its two groups and
 * the changes pane directly under the root.
 */
package norterex;

import com.miratra.core.gui.BranchSettings;
import com.miratra.core.gui.PaneLayoutComposite;
import org.eclipse.swt.widgets.Composite;

public final class FilterPanel2 extends PaneLayoutComposite {

    public FilterPanel2(final Composite composite, final BranchSettings context) {
        super(composite, context);
    }

    @Override
    protected PaneGroup createDefaultLayout() {
        final PaneGroup filterPath = new PaneGroup();
        // The two numbers after the view name are passed per view; these sizes differ from the
        // alternative layout, so the views are arranged differently in each.
        filterPath.addPane("directories", 2, 3, true);
        filterPath.addPane("branches", 1, 2, true);
        final PaneGroup filterFiles = new PaneGroup();
        filterFiles.addPane("files", 7, 2, true);
        filterFiles.addPane("message", 2, 1, false);
        final PaneGroup filterCommit = new PaneGroup();
        filterCommit.addPane("outgoing", 3, 1, true);
        filterCommit.addPane("output", 3, 1, true);
        final PaneGroup filterTop = new PaneGroup();
        filterTop.addGroup(filterFiles);
        filterTop.addPane("changes", 10, 2, true);
        filterTop.addGroup(filterCommit);
        // This extra wrapper holds the directory group and the top group, so the default root has
        // a single child.
        final PaneGroup filterAll = new PaneGroup();
        filterAll.addGroup(filterPath);
        filterAll.addGroup(filterTop);
        final PaneGroup filterForm = PaneGroups.createRoot();
        filterForm.addGroup(filterAll);
        return filterForm;
    }

    @Override
    protected PaneGroup createAlternativeLayout() {
        final PaneGroup ph = new PaneGroup();
        ph.addPane("directories", 2, 1, true);
        ph.addPane("files", 7, 1, true);
        ph.addPane("message", 3, 1, true);
        final PaneGroup ph2 = new PaneGroup();
        // In this layout branches, outgoing and output are added with false as the last argument;
        // in the default layout only message is.
        ph2.addPane("branches", 1, 1, false);
        ph2.addPane("outgoing", 3, 1, false);
        ph2.addPane("output", 3, 1, false);
        final PaneGroup ph3 = PaneGroups.createRoot();
        ph3.addGroup(ph);
        ph3.addPane("changes", 10, 3, true);
        ph3.addGroup(ph2);
        return ph3;
    }
}
