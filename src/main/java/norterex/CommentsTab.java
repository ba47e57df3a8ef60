/*
 * Builds the comments tab's content. It creates the table and stores it on the section, then adds
 * columns, sort order and saved settings. It registers listeners on the comment source and the
 * comment controller, and each of them makes the section schedule a reload. An initial reload is
 * scheduled at the end, so the rows fill in without waiting for a change event. The toolbar is
 * also created into the section's toolBar field, where other code reads it.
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

class CommentsTab extends AbstractToolBarPanel {
	final CommentsSection section;

	CommentsTab(CommentsSection commentsSection, String aCode, String aTitle, PaneListener aViewer) {
		super(aCode, aTitle, aViewer);
		section = commentsSection;
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite parent) {
		final PanelBuilder factory = PanelBuilder.create(parent);

		// The table is kept on the section and not on the tab, because the section's reload, its
		// actions and its row listeners all read it from there.
		section.table = new AccountTable(true, factory.getContentParent());
		section.table.addColumn(new AuthorColumn2());
		section.table.addColumn(new TextColumn());
		section.table.addColumn(new PathComparator());

		section.table.addColumn(new CommentDateColumn(section.context));
		section.table.addColumn(new AssigneeComparator());

		// The commit column exists but starts hidden.
		section.table.addColumnWithVisibility(new CommitColumn(), false);
		section.table.setSizeHints(5, 100);
		// Rows sort first by Assignee and then by Date.
		section.table.setSortColumns(new ColumnSpec[] { new ColumnSpec("Assignee", false), new ColumnSpec("Date", false) });
		// Saved column settings are applied only after all columns have been added, and before
		// initColumns runs.
		section.table.applySettings(section.frame);
		section.table.initColumns();

		section.table.finishInit();

		section.commentSource.addListener(new CommentsChangeListener(this));

		section.repository.addListener(new RepositoryReloadListener(this));

		// The listeners fire only on later changes, so the first load has to be requested here.
		section.scheduleUpdate();

		final Composite composite = factory.getComposite();
		if (composite != null) {
			return composite;
		} else {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
	}

	@Override
	protected Set getSelection() {
		return Collections.singleton(section.table.getControl());
	}

	@Override
	@NotNull
	protected Control createToolBar(@NotNull Composite parent) {
		section.toolBar = WindowSupport.createToolBar(parent);
		final ToolBar toolBar = section.toolBar;
		if (toolBar != null) {
			return toolBar;
		} else {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
	}
}
