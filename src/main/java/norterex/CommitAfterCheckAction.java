/*
 * Builds a single-commit operation from the working copy and pending message store. It registers
 * that operation with the owner's cache under the "Commit" prefix.
 */
package norterex;

class CommitAfterCheckAction extends AbstractAction {
	final WorkingCopy changeset;
	final PendingMessageStore precheck;
	final WorkingCopyCommitAction owner;

	CommitAfterCheckAction(WorkingCopyCommitAction owner, WorkingCopy changeset, PendingMessageStore precheck) {
		this.owner = owner;
		this.changeset = changeset;
		this.precheck = precheck;
	}

	@Override
	protected void execute() {
		final CommitSingleOperation operation = new CommitSingleOperation(changeset, precheck);
		owner.uiContext.getCache().register(operation, new PrefixFilter("Commit"));
	}
}
