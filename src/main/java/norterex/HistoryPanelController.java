/*
 * Drives the changed-files table of the history window. startOperation passes the repository and
 * comparison to a HistoryTreeLoader; setList and clearList fill the table and put the file count
 * in the card title. createStatusPanel must run before any list update, because updateStatus
 * writes to statusLabel. The list field is assigned from outside this class and must be set before
 * showMenu or any update.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class HistoryPanelController {
	private final FileRoot repository;
	final ChangeListListener listener;
	final com.miratra.core.gui.TableColumnSettings frame;

	private final HistoryTreeLoader controller;
	AccountTable list;
	private com.miratra.core.gui.CardPanel statusLabel;

	public HistoryPanelController(
			@NotNull FileRoot repo,
			@NotNull RepositoryFactory2 provider,
			@NotNull TaskProblemSink problemSink,
			@NotNull Config2 settings,
			com.miratra.core.gui.TableColumnSettings columnsState,
			@NotNull ChangeListListener listener,
			@NotNull Control control) {
		super();
		this.repository = repo;
		this.listener = listener;
		this.frame = columnsState;

		// The loader is given this controller as its owner, together with the problem sink,
		// settings and control.
		controller = new HistoryTreeLoader(this, provider, problemSink, settings, control);
	}

	@NotNull
	public AccountTable getList() {
		return list;
	}

	@NotNull
	public com.miratra.core.gui.CardPanel createStatusPanel(com.miratra.core.gui.Placement layoutOptions) {
		statusLabel = new ChangesTableCard(this, "files", LogLabels.getFilesLabel(), layoutOptions);
		return statusLabel;
	}

	public void showMenu(@NotNull LogActions actions, @NotNull Shell shell) {
		list.setMenu(actions.createFileTableMenu(shell));
	}

	public void startOperation(@NotNull ComparisonPair params, @NotNull FilePath selected) {
		controller.load(repository, params, selected);
	}

	public void clearList() {
		updateStatus(Collections.emptyList());
	}

	public void setList(@NotNull List<CommitFileChange> files, CommitFileChange selected) {
		updateStatus(files);
		// An explicit selection wins. Otherwise a non-empty list gets its first row selected, and
		// an empty list is left with no selection.
		if (selected != null) {
			list.select(selected);
		} else if (files.size() > 0) {
			list.selectFirst();
		}
	}

	public void dispose() {
		// Disposal only cancels loading; the table and card are left as they are.
		controller.cancel();
	}

	private void updateStatus(@NotNull List<CommitFileChange> files) {
		list.setItems(files);

		StringBuilder sb = new StringBuilder();
		sb.append(LogLabels.getFilesLabel());

		int count = files.size();
		// For example, three files give the files label followed by " (3)", while zero files leave
		// the bare label.
		if (count > 0) {
			sb.append(" (");
			sb.append(count);
			sb.append(")");
		}

		statusLabel.setTitle(sb.toString());
	}

}
