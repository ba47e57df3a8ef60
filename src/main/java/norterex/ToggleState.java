package norterex;

/**
 * Toggle whose start and stop also switch cherry-pick committing on and off, in step with
 * setEnabled.
 */
abstract class ToggleState extends ToggleBase {
	final CherryPickAction3 owner;

	ToggleState(CherryPickAction3 action) {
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
}
