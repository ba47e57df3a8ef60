/*
 * Menu action that queues a `FetchPullRequestOperation` for the record's pull request through the
 * operation filter, labelled "Fetch Pull Request", passing the callback and action context along
 * unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class FetchPullRequestAction extends ActionItem
{
  private final @NotNull PullRequestRecord pullRequests;
  private final @NotNull BranchContext context;
  private final @NotNull AppliedContext services;
  private final @NotNull CommentListener callback;

  public FetchPullRequestAction(@NotNull PullRequestRecord pullRequests, @NotNull BranchContext context, @NotNull AppliedContext services, @NotNull CommentListener callback)
  {
    this.pullRequests = pullRequests;
    this.context = context;
    this.services = services;
    this.callback = callback;

    setText("Fetch Pull Request");
  }

  @Override
  protected void execute()
  {
    PrefixFilter filter = new PrefixFilter("Fetch Pull Request");
    services.getOperationFilter().execute(new FetchPullRequestOperation(context, pullRequests.getPullRequest(), callback, services.getActionContext()), filter);
  }
}
