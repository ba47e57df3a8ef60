/*
 * When executed, reads the chosen remote and the text from the comment editor at that moment,
 * wraps a CommentWriter for the commit in a DelegatingPullRequestOperation, and registers it with
 * the provider's operation filter.
 */
package norterex;

/**
 * Runs the comment submission for the add-comment editor.
 */
class BitBucketServerAddCommentTask extends AbstractAction {

  final CommentEditor editor;
  final BranchContext branch;
  final RevisionId commitId;
  final ActionContext actionContext;
  final BitBucketServerProvider3 provider;

  BitBucketServerAddCommentTask(final BitBucketServerProvider3 provider, final CommentEditor editor, final BranchContext branch, final RevisionId commitId, final ActionContext actionContext) {
    super();
    this.provider = provider;
    this.editor = editor;
    this.branch = branch;
    this.commitId = commitId;
    this.actionContext = actionContext;
  }

  @Override
  protected void execute() {
    // The editor's selection must be a RepositoryId3, or the cast throws ClassCastException.
    final RepositoryId3 repositoryId = (RepositoryId3) editor.getSelected();
    final String text = editor.getText();
    // The null and 0 arguments mark a new top-level comment on the commit rather than a reply.
    final CommentWriter addOperation = new CommentWriter(commitId, null, text, 0, provider.repository, provider.remoteInfo);
    // Runs through the operation filter under the "Add Comment" label.
    provider.context14.getOperationFilter().register(new DelegatingPullRequestOperation(branch, repositoryId, addOperation, provider.getMode(), actionContext), new PrefixFilter("Add Comment"));
  }
}
