/*
 * Runs with the confirmed commit dialog: it reads the chosen files and the detect-moves and amend
 * flags. It builds a CommitOperation2 with the shared pending message store and registers it under
 * the "Commit" prefix.
 */
package norterex;

class CommitPostAction extends AbstractAction {
	final CommitDialog dialog;
	final PendingMessageStore precheck;
	final CommitPrecheckResult owner;

	CommitPostAction(CommitPrecheckResult owner, CommitDialog dialog, PendingMessageStore precheck) {
		this.owner = owner;
		this.dialog = dialog;
		this.precheck = precheck;
	}

	@Override
	protected void execute() {
		final RepositorySet files = dialog.getResult();
		final boolean detectMoves = dialog.isDetectMovesChecked();
		final boolean amend = dialog.isAmendChecked();
		final CommitOperation2 operation = new CommitOperation2(files.values(), precheck, detectMoves, amend);
		// The owner chain goes from the precheck result to the applicability task, then to the
		// commit action that holds the UI context.
		owner.owner.owner.uiContext.getCache().register(operation, new PrefixFilter("Commit"));
	}
}
