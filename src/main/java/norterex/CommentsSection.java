/*
 * Holds the comments tab's collaborators, builds that tab, wires its Enter and context-menu
 * actions, and reloads its table from the comment controller. The table field is filled when
 * CommentsTab builds its content, so attachListeners and addRowListener must run after that.
 * createTab must run before any reload, because updateComments writes the row count into that
 * tab's title. scheduleUpdate does not reload directly; it hands a ReloadTask to
 * SwtThreads.runAsync.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.KeyStroke;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.PaneListener;
import com.miratra.core.gui.TableColumnSettings;
import com.miratra.core.gui.AbstractToolBarPanel;

final class CommentsSection {
	final TableColumnSettings frame;
	final CommentController repository;
	final Line2 context;
	final GraphLogController commentSource;
	final SelectionModel userProvider;
	final FilesPanel filesPanel;
	final Config2 preferences;

	final ActionContext actions;

	/**
	 * Passed to every CommentDialog that OpenCommentAction opens; it stays null until setCallback
	 * is called.
	 */
	ChangeListModel owner;

	private AbstractToolBarPanel tab;

	AccountTable table;
	ToolBar toolBar;

	public CommentsSection(@NotNull TableColumnSettings frame, @NotNull CommentController repository, @NotNull Line2 context, @NotNull GraphLogController commentSource,
			@NotNull SelectionModel userProvider, @NotNull FilesPanel filesPanel, @NotNull Config2 preferences, @NotNull ActionContext actions) {
		this.frame = frame;
		this.repository = repository;
		this.context = context;
		this.commentSource = commentSource;
		this.userProvider = userProvider;
		this.filesPanel = filesPanel;
		this.preferences = preferences;

		this.actions = actions;
	}

	public AbstractToolBarPanel createTab(PaneListener viewer) {
		tab = new CommentsTab(this, "comments", LogLabels.getCommentsLabel(), viewer);
		return tab;
	}

	public void attachListeners() {
		// 13 is the Enter key
		table.setDefaultAction(new OpenCommentAction(this), new KeyStroke(0, 13));

		table.setContextMenu(new ContextMenuHandler(this));
	}

	public void addRowListener(TableListener listener) {
		table.addSelectionListener(listener);
	}

	public void setCallback(ChangeListModel callback) {
		owner = callback;
	}

	final void scheduleUpdate() {
		SwtThreads.runAsync(new ReloadTask(this));
	}

	/**
	 * Replaces the table rows with the controller's current items, then writes the count into the
	 * tab title.
	 */
	final void updateComments() {
		final List<Comment> comments = repository.getItems();

		table.setItems(comments);

		final StringBuilder sb = new StringBuilder();
		sb.append(LogLabels.getCommentsLabel());
		final int N = comments.size();
		// With 3 comments the title is the comments label followed by " (3)"; with none it is the
		// bare label.
		if (N > 0) {
			sb.append(" (");
			sb.append(N);
			sb.append(")");
		}
		tab.setTitle(sb.toString());
	}
}
