/*
 * Listener on the merge dialog's commit message panel; each non-null command event makes
 * MergePullRequestDialog show the panel's placeholder text as its message again.
 */
package norterex;

class CommitMessageListener implements CommandListener {
	CommitMessageListener(MergePullRequestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCommand(CommandEvent event) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			this.dialog.refreshCommitMessage();
		}
	}

	final MergePullRequestDialog dialog;
}
