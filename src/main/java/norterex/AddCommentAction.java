/*
 * Menu action that, when executed, asks the provider to open the add-comment editor for one commit
 * on one branch.
 */
package norterex;

class AddCommentAction extends ActionItem {

  final RevisionId commitId;
  final BranchContext branch;
  final BitBucketServerProvider3 provider;

  AddCommentAction(final BitBucketServerProvider3 provider, final String caption, final RevisionId commitId, final BranchContext branch) {
    super(caption);
    this.provider = provider;
    this.commitId = commitId;
    this.branch = branch;
  }

  @Override
  protected void execute() {
    provider.isRefAllowed(commitId, branch);
  }
}
