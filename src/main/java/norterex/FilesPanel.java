/*
 * Owns the files table for a selected comparison. setSelection or clearSelection records what is
 * shown and asks the TreeLoader to load it. setEntries receives the resulting rows, fills the
 * table, updates the tab title and picks a row to select. The show-unchanged flag is read from
 * settings at construction, written back whenever it changes, and passed to every load. FilesTab
 * fills the table and toolBar fields, so the methods that use them, and setItems (which needs the
 * tab from createTab), work only after the tab is built.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.KeyStroke;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.TableColumnSettings;
import com.miratra.core.gui.AbstractToolBarPanel;

public final class FilesPanel {
	@NotNull
	private final FileRoot context;

	@NotNull
	final TableColumnSettings frame;

	@NotNull
	private final ActionCallback settings;

	@NotNull
	final CommentController repository;

	@NotNull
	final Sorter sortOrder;

	@NotNull
	private final TreeLoader controller;

	/**
	 * Stored in settings under "git.log.viewUnchangedFiles"; it defaults to false when nothing is
	 * stored.
	 */
	private boolean showUnchanged;

	AccountTable table;

	private AbstractToolBarPanel tab;

	ToolBar toolBar;

	/**
	 * The current comparison, whose second element is the selected entry; null after
	 * clearSelection.
	 */
	private ComparisonPair selection;

	private FilePath selectedFolder;

	/**
	 * The entry that the rows most recently passed to setEntries belong to.
	 */
	private RevisionId currentEntry;

	public FilesPanel(@NotNull FileRoot context, @NotNull RepoFactory repoFactory, @NotNull TaskProblemSink problemSink, @NotNull Config2 config,
			@NotNull TableColumnSettings frame, @NotNull ActionCallback settings, @NotNull CommentController repository, @NotNull Sorter sortOrder,
			@NotNull Control tip) {
		this.context = context;
		this.frame = frame;
		this.settings = settings;
		this.repository = repository;
		this.sortOrder = sortOrder;

		// The loader receives this panel along with the factory, problem sink, config and control.
		controller = new TreeLoader(this, repoFactory, problemSink, config, tip);

		showUnchanged = settings.getBoolean("git.log.viewUnchangedFiles", false);
	}

	@NotNull
	public AccountTable getTable() {
		final AccountTable table = this.table;
		if (table != null) {
			return table;
		} else {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
	}

	public AbstractToolBarPanel createTab(PaneListener viewer) {
		tab = new FilesTab(this, "files", LogLabels.getFilesLabel(), viewer);
		return tab;
	}

	public void showMenu(@NotNull RepositoryViewPanel menuBuilder, @NotNull Shell shell) {
		// 13 is the Enter key
		table.setDefaultAction(menuBuilder.getContext().getAction(ActionKeys2.compare), new KeyStroke(0, 13));
		table.setContextMenu(menuBuilder.createFileMenu(shell));
	}

	@Nullable
	public RevisionId getSelectedEntry() {
		// Null when no comparison is selected.
		return selection != null ? selection.getSecond() : null;
	}

	@Nullable
	public RevisionId getCurrentEntry() {
		return currentEntry;
	}

	public void setSelection(@NotNull ComparisonPair selection, @NotNull FilePath commitBaseFolder) {
		this.selection = selection;
		selectedFolder = commitBaseFolder;

		controller.load(context, selection, commitBaseFolder, showUnchanged);
	}

	public void clearSelection() {
		selection = null;
		selectedFolder = null;

		// A load is still requested, with no comparison and no folder.
		controller.load(context, null, null, showUnchanged);
	}

	public void setEntries(RevisionId entry, @NotNull List entries, CommitPickState toSelect) {
		currentEntry = entry;

		setItems(entries);

		// A row passed in explicitly wins. Otherwise the first row is selected only if there are
		// rows and the folder is unset or the root, so a subfolder selection leaves the table's
		// own choice in place.
		if (toSelect != null) {
			table.select(toSelect);
		} else {
			final int N = entries.size();
			if (N > 0 && (selectedFolder == null || (selectedFolder.isRoot())))
				table.selectFirst();
		}
	}

	public void refresh() {
		// Only cancels the loader's pending work; it does not start a new load.
		controller.cancel();
	}

	public void configureToolBar(ToolBarBinder binder, ActionGroupMenu permissions) {
		binder.bind(new ToolBarItems(toolBar, false), permissions);
	}

	public boolean isShowUnchanged() {
		return showUnchanged;
	}

	public void setShowUnchanged(boolean showUnchanged) {
		this.showUnchanged = showUnchanged;

		settings.setBoolean("git.log.viewUnchangedFiles", showUnchanged);

		// Reloads the same comparison and folder so that the new flag takes effect.
		controller.load(context, selection, selectedFolder, showUnchanged);
	}

	private void setItems(@NotNull List items) {
		table.setItems(items);

		StringBuilder sb = new StringBuilder();
		sb.append(LogLabels.getFilesLabel());
		final int N = items.size();
		// With 12 rows the title is the files label followed by " (12)"; an empty list gives the
		// bare label.
		if (N > 0) {
			sb.append(" (");
			sb.append(N);
			sb.append(")");
		}
		tab.setTitle(sb.toString());
	}
}
