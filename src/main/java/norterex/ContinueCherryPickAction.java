/*
 * Registers a cherry-pick continue operation for the working copy with the owner's cache. The
 * operation is filtered by the cherry-pick operation name.
 */
package norterex;

class ContinueCherryPickAction extends AbstractAction {
	final WorkingCopy conflict;
	final WorkingCopyCommitAction owner;

	ContinueCherryPickAction(WorkingCopyCommitAction owner, WorkingCopy conflict) {
		this.owner = owner;
		this.conflict = conflict;
	}

	@Override
	protected void execute() {
		owner.uiContext.getCache().register(new CherryPickContinueOperation(conflict), new PrefixFilter(CherryPickTexts.operationName()));
	}
}
