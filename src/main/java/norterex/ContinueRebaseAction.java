/*
 * Registers a rebase continue action for the working copy with the owner's cache. The action is
 * filtered by the rebase name.
 */
package norterex;

class ContinueRebaseAction extends AbstractAction {
	final WorkingCopy conflict;
	final WorkingCopyCommitAction owner;

	ContinueRebaseAction(WorkingCopyCommitAction owner, WorkingCopy conflict) {
		this.owner = owner;
		this.conflict = conflict;
	}

	@Override
	protected void execute() {
		owner.uiContext.getCache().register(new RebaseContinueAltAction(conflict), new PrefixFilter(RebaseTexts.getName()));
	}
}
