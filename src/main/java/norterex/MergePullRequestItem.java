/*
 * A menu item for merging a pull request. execute opens a MergeChoiceDialog sized through the view
 * factory and passes the dialog's result to a MergeChoiceAction, which receives this item, the
 * dialog, the context and the progress title. The provider, repository, host, reference and
 * callback stored here are package-private fields for that action to read from the item.
 */
package norterex;

/**
 * The dialog and the merge are deferred to performMerge. The constructor only stores its context
 * and sets the label.
 */
final class MergePullRequestItem extends ActionItem {
   final ReviewItem provider;
   final BranchContext repository;
   final AppliedContext taskRunner;
   final CommentListener pullRequestHost;
   final RepositoryContext4 repositoryRef;
   final RepositoryState4 callback;

   public MergePullRequestItem(final ReviewItem provider, final BranchContext repository, final AppliedContext taskRunner, final CommentListener pullRequestHost, final RepositoryContext4 repositoryRef, final RepositoryState4 callback) {
      super();
      this.provider = provider;
      this.repository = repository;
      this.taskRunner = taskRunner;
      this.pullRequestHost = pullRequestHost;
      this.repositoryRef = repositoryRef;
      this.callback = callback;
      // The label goes through Messages.get, unlike the progress title in execute, which uses the
      // same text as written.
      this.setText(Messages.get("Merge Pull Request"));
   }

   @Override
   protected void execute() {
      // The same progress title is used for both the server merge and the local merge.
      PrefixFilter progressTitle = new PrefixFilter("Merge Pull Request");
      ActionContext context = this.taskRunner.getActionContext();
      MergeChoiceDialog dialog = new MergeChoiceDialog(context);
      // The size is looked up under a stored key with 400 passed alongside it, and is set before
      // the dialog opens.
      dialog.setSize(this.repositoryRef.getViewFactory().getSize("stasha.pullRequestMerge", 400));
      dialog.open(new MergeChoiceAction(this, dialog, context, progressTitle));
   }
}
