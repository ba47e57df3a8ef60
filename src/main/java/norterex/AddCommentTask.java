/*
 * Runs once the add-comment editor is confirmed. It reads the chosen remote and the typed text,
 * wraps them in a comment action aimed at this revision, and submits that through the hosting's
 * task runner. The revision, branch context and action context come from the hosting object when
 * it opened the editor.
 */
package norterex;

class AddCommentTask extends AbstractAction {
    final CommentEditor remoteEntry;
    final BranchContext remoteStates;
    final RevisionId revision;
    final ActionContext actionContext;
    final BitbucketHosting host;

    AddCommentTask(BitbucketHosting host, CommentEditor remoteEntryEditor, BranchContext context, RevisionId revision, ActionContext actionContext) {
        this.host = host;
        this.remoteEntry = remoteEntryEditor;
        this.remoteStates = context;
        this.revision = revision;
        this.actionContext = actionContext;
    }

    @Override
    protected void execute() {
        // The selection is cast to RepositoryId because the editor's choices were built from
        // BitbucketConfig.collectRemotes in BitbucketHosting.isRefAllowed.
        RepositoryId remote = (RepositoryId) this.remoteEntry.getSelected();
        String message = this.remoteEntry.getText();
        // The repository and server are read from the hosting object's package-visible fields, so
        // the comment goes to the same server the hosting uses.
        BitbucketCommentAction callback = new BitbucketCommentAction(this.revision, null, message, 0, this.host.repository, this.host.server);
        DelegatingPullRequestOperation action;
        action = new DelegatingPullRequestOperation(this.remoteStates, remote, callback, this.host.getMode(), this.actionContext);
        // The operation goes through the runner's operation filter, tagged with the "Add Comment"
        // prefix filter.
        this.host.taskRunner.getOperationFilter().execute(action, new PrefixFilter("Add Comment"));
    }
}
