/*
 * Action that opens the merge dialog for one GitHub pull request entry. The constructor rejects
 * any null dependency and keeps them in package-visible fields. MergeChoiceCallback later reads
 * those fields through its parent reference to build whichever operation the user picked. execute
 * makes a new MergeOptionsPage seeded with the pull request title and sizes it from the view
 * factory. It then opens the page with a callback that carries the same action context and a
 * shared title.
 */
package norterex;

final class PullRequestMergeJob extends ActionItem {
   final GitHubPullRequestEntry owner;
   final BranchContext session;
   final AppliedContext pageHost;
   final CommentListener repoInfo;
   final RepositoryContext4 settings;
   /**
    * Used only to build the dialog's commit message panel, so unlike the other fields it is not
    * read by the callback.
    */
   private final CommitMessagePanelServices sourceRepo;
   final RepositoryState4 listener;

   public PullRequestMergeJob(final GitHubPullRequestEntry owner, final BranchContext session, final AppliedContext pageHost, final CommentListener repoInfo, final RepositoryContext4 settings, final CommitMessagePanelServices sourceRepo, final RepositoryState4 listener) {
      super();
      if (owner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (session == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (pageHost == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (repoInfo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (sourceRepo == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      }
      // Fields are assigned only after every check passes, so a thrown exception leaves no
      // half-filled job.
      this.owner = owner;
      this.session = session;
      this.pageHost = pageHost;
      this.repoInfo = repoInfo;
      this.settings = settings;
      this.sourceRepo = sourceRepo;
      this.listener = listener;
      this.setText(Messages.get("Merge Pull Request"));
   }

   @Override
   protected void execute() {
      // One title instance goes to the callback, so the registered operation gets this label
      // whichever choice is made.
      PrefixFilter title = new PrefixFilter("Merge Pull Request");
      ActionContext actionContext = this.pageHost.getActionContext();
      // The pull request title becomes the initial commit message text.
      MergeOptionsPage page = new MergeOptionsPage(this.session, this.owner.getPullRequestInfo().getTitle(), this.sourceRepo, actionContext);
      page.setSize(this.settings.getViewFactory().getSize("gitHub.pullRequestMerge", 400));
      // A new page and callback are created on every run, so no choice or message carries over
      // between runs.
      page.open(new MergeChoiceCallback(this, page, actionContext, title));
   }
}
