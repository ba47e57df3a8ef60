/*
 * Dialog that asks whether a pull request is merged into the local repository or on the Bitbucket
 * server, with a commit message panel that only matters for the server merge. Radio-button events
 * go through MergeModeListener to updateCommitMessageEnabled, and panel events go through
 * CommitMessageListener to refreshCommitMessage. onOk records the choice in mergeTarget, plus the
 * edited message for a server merge. MergeCompletionTask then reads both through the getters.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.HintLabel;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

final class MergePullRequestDialog extends AbstractDialog {
	/**
	 * commitMessage is the default text built by MergePullRequestTask; it is stored as given and
	 * put into the panel later, by createControl.
	 */
	public MergePullRequestDialog(BranchContext context, String commitMessage, CommitMessagePanelServices settings,
			ActionContext actionContext) {
		super(268437616, "Merge a Pull Request", "Choose how to merge the selected Pull Request.", actionContext);
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else if (settings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		} else if (actionContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		} else {
			this.commitMessage = commitMessage;
			this.commitMessagePanel = CommitActionFactory.createWithFlag("Commit Message", context, settings,
					actionContext, false);
			this.setTitle(PullRequestLabels.getMergeTitle());
			this.getOkButton().setText(PullRequestLabels.getMergeLabel());
		}
	}

	@Override
	protected Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			Composite content = WindowSupport.createComposite(parent);
			// Both options share one RadioGroup and one MergeModeListener instance.
			RadioGroup group = new RadioGroup();
			this.localMergeOption = new RadioButton("Merge to Local Repository", group, content);
			this.serverMergeOption = new RadioButton("Merge on Bitbucket Server", group, content);
			MergeModeListener modeListener = new MergeModeListener(this);
			this.localMergeOption.addListener(modeListener);
			this.serverMergeOption.addListener(modeListener);
			Control commitPanel = this.commitMessagePanel.createPanel(this.getBinder(), content);
			this.localMergeOption.addFilter(this.controlGroup);
			this.serverMergeOption.addFilter(this.controlGroup);
			this.commitMessagePanel.bindButton(this.controlGroup);
			// The text is set before CommitMessageListener is added. The two refresh calls then
			// run once directly, so the dialog message and the panel's enabled state match the
			// initial selection without waiting for an event.
			this.commitMessagePanel.setText(this.commitMessage);
			this.commitMessagePanel.addListener(new CommitMessageListener(this));
			this.refreshCommitMessage();
			this.updateCommitMessageEnabled();
			// Rows: local option, its hint, server option, its hint, then the commit message
			// panel.
			GridLayoutHelper layout = GridLayoutHelper.of(content);
			layout.setup();
			layout.gap();
			layout.add(this.localMergeOption.getControl(), layout.defaultColumn(), 0, 1, 2, false, true, false, false);
			layout.endRow();
			layout.add(
					HintLabel.create("To locally check how a Pull Request integrates with the latest commits, choose this option.",
							SwtThreads.getResources().getHintColor(), 400, content),
					layout.defaultColumn(), 1, false, true, false, false);
			layout.nextRow();
			layout.add(this.serverMergeOption.getControl(), layout.defaultColumn(), 0, 1, 2, false, true, false, false);
			layout.endRow();
			layout.add(HintLabel.create(
					"If your are fine with the Pull Request changes, choose this option to perform the merge directly on the Bitbucket server.",
					SwtThreads.getResources().getHintColor(), 400, content), layout.defaultColumn(), 1, false, true, false,
					false);
			layout.endRow();
			layout.add(commitPanel, layout.defaultColumn(), 1);
			if (content == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return content;
			}
		}
	}

	@Override
	protected void onOk() {
		// For a local merge, commitMessage keeps the constructor's text, since only the server
		// merge reads the panel. If neither option is selected, ConfigurationException is thrown
		// and super.onOk is not reached.
		if (this.localMergeOption.isSelected()) {
			this.mergeTarget = MergeTarget.LOCAL;
		} else {
			if (!this.serverMergeOption.isSelected()) {
				throw new ConfigurationException();
			}

			this.mergeTarget = MergeTarget.SERVER;
			this.commitMessage = this.commitMessagePanel.getText();
		}

		super.onOk();
	}

	public String getCommitMessage() {
		return Strings.nullToEmpty(this.commitMessage);
	}

	public MergeTarget getMergeTarget() {
		MergeTarget mergeTarget = this.mergeTarget;
		if (mergeTarget == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return mergeTarget;
		}
	}

	/**
	 * Called once from createControl, and again on each commit message panel event through
	 * CommitMessageListener.
	 */
	final void refreshCommitMessage() {
		this.setMessage(this.commitMessagePanel.getPlaceholderText());
	}

	// the commit message is only editable for a merge on the server
	final void updateCommitMessageEnabled() {
		this.commitMessagePanel.setEnabled(this.serverMergeOption.isSelected());
	}

	private final CommitMessagePanel2 commitMessagePanel;
	private RadioButton localMergeOption;
	private RadioButton serverMergeOption;
	private String commitMessage;
	private MergeTarget mergeTarget;
}
