/*
 * Runs when the revert page's callback fires. It reads the chosen commit, the parent number (null
 * when none was chosen) and the commit flag from the page. It then builds a RevertCommitOperation
 * and registers it with the operation filter under a Revert prefix filter.
 */
package norterex;

class RevertCallback extends AbstractAction {
    final RevertAction action;
    final RevertPage page;
    final Repository3 repository;

    RevertCallback(RevertAction action, RevertPage page, Repository3 repository) {
        this.action = action;
        this.page = page;
        this.repository = repository;
    }

    @Override
    protected void execute() {
        final RevisionId commit = page.getRevertCommit();
        final Integer mainline = page.getMainline();

        final RevertCommitOperation op = new RevertCommitOperation(repository, commit, mainline, page.isCommitAfterRevert());
        action.context.getOperationFilter().register(op, new PrefixFilter("Revert"));
    }
}
