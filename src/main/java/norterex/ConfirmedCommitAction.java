/*
 * Confirmation callback of CommitDialog2. It reads the dialog's bundle, merge, sign-off and push
 * choices and strips comment lines from the template. The message is wrapped with the owner's
 * message holder, and one commit operation is registered under "Commit".
 */
package norterex;

import java.util.Set;

class ConfirmedCommitAction extends AbstractAction {
    final LogCommitAction owner;
    final CommitDialog2 dialog;
    final String template;

    ConfirmedCommitAction(LogCommitAction _owner, CommitDialog2 _dialog, String _template) {
        owner = _owner;
        dialog = _dialog;
        template = _template;
    }

    /**
     * Runs after the dialog has filled its result fields. getCommitBundle() throws if startCommit
     * never built a selection.
     */
    @Override
    protected void execute() {
        // Read at execute time, after the dialog has closed, so these are the final choices.
        RepositorySet bundle = this.dialog.getCommitBundle();
        boolean merge = this.dialog.isMergeCommit();
        PushCommand push = this.dialog.getSubset();
        boolean signoff = this.dialog.isSignedOff();
        String msg = LogCommitAction.stripCommentLines(this.template, this.dialog);
        CommitMessageFormatter formatter = new CommitMessageFormatter(msg, this.owner.messageHolder, false);
        // isAmending() reports whether the Local Changes panel was active. In that case the
        // selected entries are committed directly; otherwise only the set of their repositories is
        // passed on. Both paths are queued under the "Commit" prefix.
        if (this.dialog.isAmending()) {
            this.owner.context.getOperationFilter().register(new CommitOperation(bundle.values(), formatter, merge, signoff, push), new PrefixFilter("Commit"));
        } else {
            // Several entries in one repository collapse into one element of the set.
            Set repos = Repository3.collectRepositories(bundle.values());
            this.owner.context.getOperationFilter().register(CommitPathsOperation.createForPaths(repos, formatter, merge, signoff, push), new PrefixFilter("Commit"));
        }

    }
}
