/*
 * Reads the selected target branch and the split description from the create-pull-request dialog,
 * then passes the branch's repository and a merge task built from them to the operation callback.
 */
package norterex;

class RepositoryLoadTask extends AbstractAction {
    final GitHubCreatePullRequestDialog model;
    final PullRequestOperationCallback loader;
    final RefName branch;
    final GitHubPullRequestProvider outer;

    RepositoryLoadTask(GitHubPullRequestProvider outer, GitHubCreatePullRequestDialog m, PullRequestOperationCallback l, RefName br) {
        this.outer = outer;
        this.model = m;
        this.loader = l;
        this.branch = br;
    }

    @Override
    protected void execute() {
        PullRequestKey target = model.getSelectedBranch();
        // The selected key's getComment value must be a GitHubRepositoryId, or this cast fails.
        GitHubRepositoryId repository = (GitHubRepositoryId) target.getComment();
        Pair split = model.splitDescription();
        loader.accept(repository, new PullRequestMergeTask(this, repository, target, split));
    }
}
