/*
 * Provides the page's Files tab. Its tool bar is a tree built by the owner's repository table, and
 * its body is a read-only table that it hands back to that same repository table. Both builders
 * read owner.revisionTable, so the owner must create it first. The tool bar builder also stores
 * the tree in owner.toolBar, which Repository2.initialize later binds to the filter tool bar.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.core.gui.LayoutHelper;
import com.miratra.core.gui.ViewSelector;
import com.miratra.core.gui.PageTab;
import com.miratra.core.gui.WindowSupport;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class FilesTab2 extends PageTab {
    final Repository2 owner;
    /**
     * Created once per tab; its control is the only element getBusyRows reports.
     */
    private final Resources directoryContext;

    FilesTab2(Repository2 owner, String key, String title, ViewSelector model) {
        super(key, title, model);
        this.directoryContext = Resources.create();
        this.owner = owner;
    }


    @Override
    protected Control createToolBar(final Composite container) {
        if (container == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final Composite parent = WindowSupport.createComposite(container);

        // Replaces owner.toolBar each time the tool bar is built.
        owner.toolBar = owner.revisionTable.createTree(directoryContext,
                owner.context.getRepositorySettings(),
                parent);
        if (parent == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return parent;
    }

    @Override
    protected Control createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        final LayoutHelper builder = LayoutHelper.forTable(parent);

        // Five columns are added with true and the last three with false as the second argument;
        // only the name, copied-from and path columns are given widths.
        final AccountTable table = new AccountTable(true, builder.getContent());
        table.setEditable(false);

        // The Name column the search below matches on, as the Git page's files table has it.
        table.addColumn(new EntryNameColumn(), true, 200);
        table.addColumn(new CopiedFromColumn(), true, 200);
        table.addColumn(new StateColumn(), true);
        table.addColumn(new ChangeDirectoryColumn(), true);
        table.addColumn(owner.workingState.createPathColumn(), true, 300);

        table.addColumn(new LastChangedColumn(owner.context.getRepositoryTarget()), false);
        table.addColumn(new SizeColumn(), false);
        table.addColumn(new FileExtensionColumn(), false);

        table.setDefaultSize(new Point(200, 100));

        table.setSearchColumns(new ColumnSpec[]{new ColumnSpec("Name", false),
                new ColumnSpec("Relative Directory", false)});

        // Column settings are kept by the filter view under the key project.files.hg.
        table.setSettings(owner.getAppContext().getRemoteModel().getFilterView().createSettings("project.files.hg"));

        // From here the repository table holds this table, and getSelection reads the selected
        // node through it.
        owner.revisionTable.setTable(table);

        final Composite composite = builder.getRoot();
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }

    @Override
    protected Set getSelection() {
        // Always a one-element set; with no node selected the element is null, which
        // Collections.singleton allows.
        return Collections.singleton(owner.revisionTable.getSelectedNode());
    }

    @Override
    protected Set getBusyRows() {
        return Collections.singleton(directoryContext.getControl());
    }
}
