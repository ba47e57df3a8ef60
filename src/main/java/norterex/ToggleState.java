package norterex;

/**
 * Toggle whose start and stop also switch cherry-pick committing on and off, in step with
 * setEnabled. As the listener of a two-answer confirmation, the first answer starts it and the
 * second stops it; a cancelled dialog leaves it alone.
 */
abstract class ToggleState extends ToggleBase implements DialogOption {
	final CherryPickListCommitsAction owner;

	ToggleState(CherryPickListCommitsAction action) {
		owner = action;
	}

	protected abstract void setEnabled(boolean enabled);

	@Override
	protected void onStart() {
		CherryPickHandler.setCommitEnabled(true, owner.callback);
		setEnabled(true);
	}

	@Override
	protected void onStop() {
		CherryPickHandler.setCommitEnabled(false, owner.callback);
		setEnabled(false);
	}

	@Override
	public void onResult(int result) {
		if (result == ConfirmDialog.OK) {
			onStart();
		} else if (result == ConfirmDialog.SECOND) {
			onStop();
		}
	}
}
