/*
 * Dialog that lists candidate commits as radio buttons labelled with date, author and shortened
 * message, and records the one the user confirms. createControl builds the buttons together with
 * the parallel rowCommits list. onOk reads back the selected button and stores its item, which
 * getSelectedCommit then returns.
 */
package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitSelectDialog extends AbstractDialog {
	private final List commits;

	private final Line2 options;

	private final List rows;

	private final List rowCommits;

	private RepositoryTreeNode selectedCommit;

	public CommitSelectDialog(
	    @NotNull final List commits,
	    @NotNull final Line2 projectFormatter,
	    @NotNull final ActionContext context) {
		super(268437616, context);
		this.commits = commits;
		options = projectFormatter;
		rows = new ArrayList();
		rowCommits = new ArrayList();
		setTitle("Select Commit");
		getOkButton().setText("Select");
	}

	@Override
	protected Control createControl(@NotNull final Composite parent) {
		final Composite composite = WindowSupport.createComposite(parent);
		final GridLayoutHelper layout = GridLayoutHelper.of(composite);
		layout.begin();
		layout.newRow();
		layout.endRow();
		final RadioGroup group = new RadioGroup();
		// Grid row for the next button. It advances by two per button, so only the first button
		// sits at row 0 and is preselected.
		int row = 0;
		final Iterator i = commits.iterator();
		while (i.hasNext()) {
			final RepositoryTreeNode item = (RepositoryTreeNode)i.next();
			final StringBuilder buffer = new StringBuilder();
			final GitLogEntry commit = item.getRepository();
			// Items without a log entry only append their name; no button is made for them, so
			// each button's commit is kept alongside it in rowCommits.
			if (commit == null) {
				buffer.append(item.getName());
			} else {
				final Date commitTime = commit.getCommitTime();
				if (commitTime != null) {
					// The date uses the configured date format. A missing date or author falls
					// back to placeholder text instead of failing.
					buffer.append(options.getConfig().getDateFormat().format(commitTime));
				} else {
					buffer.append("<no-date>");
				}
				buffer.append(" - ");
				final String author = commit.getAuthor();
				if (author != null) {
					buffer.append(author);
				} else {
					buffer.append("<no-author>");
				}
				buffer.append(" - ");
				buffer.append(CommitMessageShortener.shorten(commit.getMessage()));
				final RadioButton button = new RadioButton(buffer.toString(), group, composite);
				rows.add(button);
				rowCommits.add(item);
				if (row == 0) {
					button.select();
				}
				layout.newRow();
				layout.endRow();
				layout.add(button.getControl(), row, 0);
				row += 2;
				// Caps the list at ten buttons. After the tenth button, row is 20; if items
				// remain, a "..." label goes at row 20 and the loop stops. For twelve items with
				// log entries, the dialog shows ten buttons and the label.
				if ((row >= 20) && i.hasNext()) {
					layout.newRow();
					layout.endRow();
					layout.add(WindowSupport.createLabel("...", 0, composite), row, 0);
					break;
				}
			}
		}
		return composite;
	}

	@Override
	protected void onOk() {
		for (int i = 0; i < rows.size(); i++) {
			if (((RadioButton)rows.get(i)).isSelected()) {
				// The button index is used as the index into rowCommits.
				selectedCommit = (RepositoryTreeNode)rowCommits.get(i);
				break;
			}
		}
		// With no button selected, for example when no item had a log entry, the warning is shown
		// and the base OK handling is skipped.
		if (selectedCommit == null) {
			Dialogs.showWarning(getTitle(), "No commit selected.", "Please select a commit.", false, getActionContext());
		} else {
			super.onOk();
		}
	}

	public @NotNull RepositoryTreeNode getSelectedCommit() {
		return selectedCommit;
	}
}
