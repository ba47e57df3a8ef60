/*
 * Builds the files tab. It creates the single-selection table into the panel's table field and
 * adds the name, modification, relative-directory and renamed-path columns, plus a hidden
 * extension column. It then applies saved settings and a key model, and subscribes to the comment
 * controller. The toolbar is created into the panel's toolBar field. Unlike the comments tab,
 * nothing here loads rows; they arrive later through FilesPanel.setEntries.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.PanelBuilder;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.AbstractToolBarPanel;
import com.miratra.core.gui.WindowSupport;

class FilesTab extends AbstractToolBarPanel {
	final FilesPanel panel;

	FilesTab(FilesPanel filesPanel, String aCode, String aTitle, PaneListener aViewer) {
		super(aCode, aTitle, aViewer);

		panel = filesPanel;
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite parent) {
		final PanelBuilder factory = PanelBuilder.create(parent);

		panel.table = new AccountTable(true, factory.getContentParent());
		// Single selection, which matches FilesPanel choosing exactly one row in setEntries.
		panel.table.setMultiSelection(false);
		// The name column receives the comment controller so that it can look up the markers for
		// each row.
		panel.table.addColumnWithWidth(new NameColumn(panel.repository), true, 150);
		panel.table.addColumnWithWidth(new ModificationColumn(), true, 60);
		panel.table.addColumnWithWidth(new RelativeDirectoryColumn(), true, 200);
		panel.table.addColumnWithWidth(new RenamedPathColumn(), true, 150);
		panel.table.addColumnWithVisibility(new ExtensionColumn(this, "Ext."), false);
		panel.table.setSizeHints(5, 100);
		panel.table.setSortColumns(new ColumnSpec[] { new ColumnSpec("Name", false) });
		panel.table.applySettings(panel.frame);
		panel.table.initColumns();

		// Row keys are the file names, held in the panel's shared Sorter.
		panel.table.setKeyModel(new NameKeyProvider(this, false));

		// Controller changes only redraw the table (through RefreshTask); they do not reload the
		// rows.
		panel.repository.addListener(new RepositoryRefreshListener(this));

		final Composite composite = factory.getComposite();
		if (composite != null) {
			return composite;
		} else {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
	}

	@Override
	protected Set getSelection() {
		return Collections.singleton(panel.table.getControl());
	}

	@Override
	@NotNull
	protected Control createToolBar(@NotNull Composite parent) {
		panel.toolBar = WindowSupport.createToolBar(parent);
		final ToolBar toolBar = panel.toolBar;
		if (toolBar != null) {
			return toolBar;
		} else {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
	}
}
