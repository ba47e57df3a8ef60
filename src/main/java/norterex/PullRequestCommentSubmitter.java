/*
 * Posts a comment written in a GitHubAddCommentTask. It opens an API connection for the task
 * owner's repository, then scans the local pull-request refs for one whose commit equals the
 * task's commit. If one is found, the message goes to that pull request's conversation; otherwise
 * it becomes a plain commit comment.
 */
package norterex;

import java.io.IOException;
import java.util.Iterator;
import org.jetbrains.annotations.NotNull;

class PullRequestCommentSubmitter implements PullRequestOperation {

    final String message;
    final GitHubAddCommentTask parent;

    PullRequestCommentSubmitter(GitHubAddCommentTask parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    public void execute(@NotNull BranchContext branch, @NotNull GitHubRepositoryId commitId, @NotNull LocalRepository repo, @NotNull OperationReporter progress, @NotNull ExecutionContext execContext, @NotNull EntryConsumer consumer, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext context) throws IOException, ProcessException {
        // Only the API half of the returned pair is used; the string half is ignored.
        Pair<GithubRepositoryApi, String> connection = GitHubAction.createConnection(true, parent.owner.repo, branch, commitId, context);
        GithubRepositoryApi api = connection.getFirst();
        RefName resolved = null;
        Iterator entry = GitHubPullRequestEntry.getPulls(repo).iterator();

        while(entry.hasNext()) {
            RefTarget ref = (RefTarget)entry.next();
            RevisionId id = ref.getCommitId();
            if (ObjectUtil.equal(parent.commit, id)) {
                // The scan stops at the first matching ref, so later pull requests on the same
                // commit are never considered.
                resolved = ref.getRef();
                break;
            }
        }

        // Comment on the pull request whose head is the commit, otherwise on the commit itself.
        if (resolved != null) {
            Pair number = GitHubPullRequestEntry.parseRef(resolved);
            // A matching ref whose name yields no number aborts with a ProcessException instead of
            // falling back to a commit comment.
            if (number == null) {
                throw new ProcessException("Could not parse pull request number from ref '" + resolved.getFullName() + "'.");
            }

            PullRequestInfo pr = api.fetchPullRequest(((Long)Preconditions.notNull(number.getFirst())));
            // Likewise, a pull request the API returns as null aborts rather than falling back.
            if (pr == null) {
                throw new ProcessException("Could not find pull request with ID " + number.getFirst() + ".");
            }

            api.addIssueComment(pr, message);
        } else {
            // The commit comes from the parent task, and null is passed for the three arguments
            // between the commit and the message.
            api.createCommitComment(parent.commit, null, null, null, message);
        }

    }

    @Override
    public void execute(BranchContext branch, RemoteIdentity remote, LocalRepository repo, OperationReporter progress, ExecutionContext execContext, EntryConsumer consumer, Flags flags, CancelToken cancelToken, ActionContext context) throws IOException, ProcessException {
        // The remote must be a GitHubRepositoryId, or the cast throws before any request is sent.
        execute(branch, (GitHubRepositoryId) remote, repo, progress, execContext, consumer, flags, cancelToken, context);
    }
}
