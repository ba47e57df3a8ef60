/*
 * Finds the GitHub repository pair a pull request would connect and opens the dialog for creating
 * it. The base class calls collectTargets to look up targets, which fetches the repository through
 * a new API connection. It then calls pushTargets, which hands those targets to the create dialog.
 * Repository configs are loaded through GitHubAction from the host context, which is kept here as
 * well as passed to the superclass.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;

final class GitHubPullRequestProvider extends PullRequestAction {
    final RepositoryContext4 host;

    public GitHubPullRequestProvider(@NotNull CommentListener owner, @NotNull RepositoryContext4 host, @NotNull AppliedContext context) {
        super("GitHub", owner, host, context);
        this.host = host;
    }

    @Override
    protected RemoteList findRepository(@NotNull BranchContext branch, @NotNull RepositoryContext4 context) {
        // The context argument is ignored: configs always come from the host given at
        // construction.
        return GitHubAction.loadConfigs(branch, this.host);
    }

    protected Set findPullRequests(@NotNull RepositoryContext4 context, @NotNull BranchContext head, @NotNull GitHubRepositoryId repository, @NotNull ActionContext actionContext) throws ProcessException, IOException {
        // Only the first element of the connection result is used.
        GithubRepositoryApi connection = (GithubRepositoryApi)GitHubAction.createConnection(true, context, head, repository, actionContext).getFirst();
        RepositoryReference base = connection.fetchRepository();
        GitHubRepositoryId r = base.getHeadRepository();
        // When the fetched repository reports a head repository different from the requested one,
        // the step is built from that repository and its own fetched data instead. The original
        // fetch is still kept as the third argument.
        if (r != null && !ObjectUtil.equal(repository, r)) {
            RepositoryReference newHead = connection.forRepository(r).fetchRepository();
            return Collections.singleton(new WalkStep(r, newHead.getRepository(), base));
        }
        // In either branch the result holds exactly one step, and the fetched base is its last
        // argument.
        return Collections.singleton(new WalkStep(repository, base.getRepository(), base));
    }

    protected void openCreateDialog(@NotNull Set pullRequests, @NotNull RefName branch, @NotNull GitHubRepositoryId repository, @NotNull RepositoryReference target, @NotNull ActionContext actionContext, PullRequestOperationCallback owner) {
        // The dialog receives the target's data rather than the reference itself, plus the host's
        // view factory.
        GitHubCreatePullRequestDialog dialog = new GitHubCreatePullRequestDialog(pullRequests, branch, target.getData(), repository, this.host.getViewFactory(), actionContext);
        dialog.open(new RepositoryLoadTask(this, dialog, owner, branch));
    }

    @Override
    protected void pushTargets(Set targets, RefName ref, RemoteIdentity repository, RepositorySelection selection, ActionContext actionContext, PullRequestOperationCallback owner) {
        // The casts assume the base class passes a GitHubRepositoryId and a RepositoryReference,
        // and any other type throws ClassCastException.
        this.openCreateDialog(targets, ref, (GitHubRepositoryId)repository, (RepositoryReference)selection, actionContext, owner);
    }

    @Override
    protected Set collectTargets(RepositoryContext4 context, BranchContext head, RemoteIdentity repository, ActionContext actionContext) throws ProcessException, IOException {
        return this.findPullRequests(context, head, (GitHubRepositoryId)repository, actionContext);
    }
}
