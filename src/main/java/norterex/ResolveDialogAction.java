/*
 * OK action of MarkResolvedDialog: it reads the captured selection and queues a ResolveTask for
 * its values under a "Resolve" filter.
 */
package norterex;

class ResolveDialogAction extends AbstractAction {

	final MarkResolvedDialog dialog;
	final ResolveAction owner;

	ResolveDialogAction(ResolveAction owner, MarkResolvedDialog dialog) {
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	protected void execute() {
		RepositorySet selection = dialog.getSelection();
		owner.actionContext.getCache().register(new ResolveTask(selection.values()), new PrefixFilter("Resolve"));
	}
}
