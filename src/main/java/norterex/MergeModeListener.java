/*
 * Listener added to both merge radio buttons; each non-null command event re-evaluates whether the
 * commit message panel is enabled, so the panel follows the current choice.
 */
package norterex;

class MergeModeListener implements CommandListener {
	MergeModeListener(MergePullRequestDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCommand(CommandEvent event) {
		if (event == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		} else {
			this.dialog.updateCommitMessageEnabled();
		}
	}

	final MergePullRequestDialog dialog;
}
