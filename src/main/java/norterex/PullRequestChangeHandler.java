/*
 * Closes a pull request through the GitHub API, tells the consumer about both affected remotes,
 * and deletes the matching local ref. It then posts the optional label as an issue comment. The
 * request and label are fixed at construction, and each run acts on that one request.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;

class PullRequestChangeHandler extends GitHubAction {
    private final String label;
    private final GitHubPullRequestEntry request;

    public PullRequestChangeHandler(@NotNull GitHubPullRequestEntry request, String label, @NotNull RepositoryContext4 context) {
        super(context);
        this.label = label;
        this.request = request;
    }

    @Override
    protected void executeAction(@NotNull RepositoryFileMapper remotes, @NotNull GithubRepositoryApi connection, @NotNull LocalRepository current, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull EntryConsumer consumer, @NotNull Flags flags, @NotNull CancelToken token, @NotNull ActionContext actionContext) throws IOException, ProcessException {
        // An unresolved request starts from a connection for its source remote, and a resolved one
        // keeps the given connection.
        GithubRepositoryApi effectiveConnection = !this.request.isResolved() ? connection.forRepository((GitHubRepositoryId)this.request.getPullRequestInfo().getSourceAnchor().getRemote()) : connection;
        PullRequestInfo data = this.request.getPullRequestInfo();
        RemoteRepositoryRef targetAnchor = this.request.getPullRequestInfo().getTargetAnchor();
        // Whichever connection was chosen, closing and commenting both go through one re-targeted
        // at the target anchor's remote.
        effectiveConnection = effectiveConnection.forRepository((GitHubRepositoryId)targetAnchor.getRemote());
        effectiveConnection.closePullRequest(data);
        // Source and target remotes are both passed on, in that order.
        consumer.accept(data.getSourceAnchor().getRemote());
        consumer.accept(targetAnchor.getRemote());
        OutputListener outputListener = reporter.getStatus();
        // The ref to delete is derived from the pull-request data, not from the entry.
        RefName refName = PullRequestRecord.toRef(data);
        // The local ref is removed only after the server-side close, so it reflects the closed
        // state.
        current.createRefUpdateCommand().deleteRef(refName, outputListener);
        // A null label skips the comment, so the close happens without a message.
        if (this.label != null) {
            effectiveConnection.addIssueComment(data, this.label);
        }
    }
}
