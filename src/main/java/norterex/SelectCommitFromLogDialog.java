/*
 * Sets up AbstractOperationDialog with the commit texts and icon, checks its arguments, and clears
 * the selection so the dialog opens with nothing picked. createControl builds the input area and
 * attaches the listener. fillHelp asks the history panel to validate the selection. onOk passes
 * the selected target's label to the completion handler, then lets the base class finish OK.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog that lets the user pick a commit from the log and hands its label back through the
 * completion handler.
 */
final class SelectCommitFromLogDialog extends AbstractOperationDialog {
	private final CompletionHandler2 completionHandler;

	public SelectCommitFromLogDialog(LocatorCache sources, RepositoryContext repositoryContext, CompletionHandler2 completionHandler, ActionContext actionContext) {
		super(sources, CommitStrings.getSelectCommitLabel(), CommitStrings.getSelectCommitTooltip(), DvcsIcons.getCommitIcon(), repositoryContext, null, actionContext);
		// Each null argument raises IllegalArgumentException naming its index, from 0 for sources
		// to 3 for actionContext.
		if (sources == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (repositoryContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (completionHandler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else {
			this.completionHandler = completionHandler;
			this.setTitle(CommitStrings.getSelectMessageTitle());
			this.setDescription(CommitStrings.getSelectLabel());
			// Starts with nothing selected, so the user has to choose a commit explicitly.
			this.getSelection().clear();
		}
	}

	@Override
	protected void fillHelp(HistoryPanel panel) throws InvalidFileException {
		panel.validateSelection("Select the commit whose message should be used.");
	}

	@Override
	protected Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			Composite control = this.createInputArea(parent);
			// Every change of the selection checks the input again.
			this.attach(this.listener);
			// A null input area raises IllegalStateException instead of being returned.
			if (control == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return control;
			}
		}
	}

	@Override
	protected void onOk() {
		// Confirm is reachable only with a selection; a missing selection or label fails here
		// before the dialog closes.
		RevisionTarget target = (RevisionTarget) Preconditions.checkNotNull(this.getSelection().getSelected());
		// The label is passed as an Object, after the same null check as the target.
		this.completionHandler.complete(Preconditions.checkNotNull((Object) target.getLabel()));
		// The handler is called before the base class closes the dialog.
		super.onOk();
	}
}
