/*
 * A page tab whose control is the owner's revision table, laid out through LayoutHelper.forTable.
 * Building the control stores the selection set that getSelection later returns and registers the
 * project's update checker with the table.
 */
package norterex;

import java.util.Set;

import com.miratra.core.gui.LayoutHelper;
import com.miratra.core.gui.ViewSelector;
import com.miratra.core.gui.PageTab;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab showing the repository table; getSelection returns null until createContents has run.
 */
class RepositoryTableTab extends PageTab {
    final Repository2 owner;
    /**
     * A raw Set that createControl assigns; it is the table's own live selection set, not a copy.
     */
    private Set selectedPaths;

    RepositoryTableTab(Repository2 owner, String key, String title, ViewSelector model) {
        super(key, title, model);
        this.owner = owner;
    }

    @Override
    protected Control createControl(final Composite parent) {
        // A null parent is rejected with an IllegalArgumentException before any widget or
        // selection is created.
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final LayoutHelper builder = LayoutHelper.forTable(parent);

        // Reads owner.revisionTable, so Repository2.createControl must assign the table before
        // this tab builds its contents.
        this.selectedPaths = owner.revisionTable.
                createSelection(builder.getContent());

        // As the git repositories tab does, the table is handed the application's event bus.
        owner.revisionTable
                .addListener(owner.context.getProjectContext().getUpdateChecker());
        final Composite composite = builder.getRoot();
        // A null root from the helper is reported as an IllegalStateException instead of being
        // returned.
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }

    @Override
    protected Set getSelection() {
        return this.selectedPaths;
    }
}
