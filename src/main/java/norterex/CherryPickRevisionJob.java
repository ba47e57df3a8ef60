/*
 * Turns the revision chosen in the cherry-pick dialog into a CherryPickOperation on the working
 * copy and registers it on the action's request cache.
 */
package norterex;

class CherryPickRevisionJob extends AbstractAction {
    final HgCherryPickDialog revisionSource;
    final WorkingCopy actionContext;
    final CherryPickAction6 context;

    CherryPickRevisionJob(CherryPickAction6 action, HgCherryPickDialog revisionSource, WorkingCopy actionContext) {
        this.context = action;
        this.revisionSource = revisionSource;
        this.actionContext = actionContext;
    }

    @Override
    protected void execute() {
        // The revision is read from the dialog when the job runs, not when it is built.
        RevisionId revision = this.revisionSource.getRevision();
        this.context.request.
                getCache()
                .register(new CherryPickOperation(this.actionContext, revision), new PrefixFilter("Cherry-Pick"));
    }
}
