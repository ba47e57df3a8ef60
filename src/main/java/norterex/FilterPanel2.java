package norterex;

import com.miratra.core.gui.BranchSettings;
import com.miratra.core.gui.PerspectivePanel;
import org.eclipse.swt.widgets.Composite;

public final class FilterPanel2 extends PerspectivePanel {

    public FilterPanel2(final Composite composite, final BranchSettings context) {
        super(composite, context);
    }

    @Override
    protected ViewLayout createFilterLayout() {
        final ViewLayout filterPath = new ViewLayout();
        // The two numbers after the view name are passed per view; these sizes differ from the
        // refresh layout, so the views are arranged differently in each.
        filterPath.addView("directories", 2, 3, true);
        filterPath.addView("branches", 1, 2, true);
        final ViewLayout filterFiles = new ViewLayout();
        filterFiles.addView("files", 7, 2, true);
        filterFiles.addView("message", 2, 1, false);
        final ViewLayout filterCommit = new ViewLayout();
        filterCommit.addView("outgoing", 3, 1, true);
        filterCommit.addView("output", 3, 1, true);
        final ViewLayout filterTop = new ViewLayout();
        filterTop.addGroup(filterFiles);
        filterTop.addView("changes", 10, 2, true);
        filterTop.addGroup(filterCommit);
        final ViewLayout filterAll = new ViewLayout();
        filterAll.addGroup(filterPath);
        filterAll.addGroup(filterTop);
        final ViewLayout filterForm = ViewLayouts.createRoot();
        filterForm.addGroup(filterAll);
        return filterForm;
    }

    @Override
    protected ViewLayout createRefreshLayout() {
        final ViewLayout ph = new ViewLayout();
        ph.addView("directories", 2, 1, true);
        ph.addView("files", 7, 1, true);
        ph.addView("message", 3, 1, true);
        final ViewLayout ph2 = new ViewLayout();
        ph2.addView("branches", 1, 1, false);
        ph2.addView("outgoing", 3, 1, false);
        ph2.addView("output", 3, 1, false);
        final ViewLayout ph3 = ViewLayouts.createRoot();
        ph3.addGroup(ph);
        ph3.addView("changes", 10, 3, true);
        ph3.addGroup(ph2);
        return ph3;
    }
}
