/*
 * Renders the detail text after a pull request's heading: the branch route, then ": " and the
 * shortened title. Resolved pull requests read " from owner/sourceBranch to targetBranch", and
 * unresolved ones read " to owner/targetBranch".
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.sc.markdown.PluginContext;
import org.jetbrains.annotations.NotNull;

class PullRequestTitleRenderer extends PullRequestDetailsPanel {
    private final GitHubPullRequestEntry ref;

    public PullRequestTitleRenderer(GitHubPullRequestEntry ref, PluginContext pluginContext) {
        super(ref, pluginContext);
        this.ref = ref;
    }

    @Override
    public void renderBody(@NotNull MarkdownWriter writer, @NotNull Line2 line) {
        final boolean isResolved = this.ref.isResolved();
        // The info must be non-null, because its target anchor is read on every path.
        PullRequestInfo pr = this.ref.getPullRequestInfo();
        RemoteRepositoryRef target = pr.getTargetAnchor();
        if (isResolved) {
            RemoteRepositoryRef source = pr.getSourceAnchor();
            // Both remotes are cast to GitHubRepositoryId, so non-GitHub remotes throw
            // ClassCastException.
            writer.write(" from " +
                ((GitHubRepositoryId)source.getRemote()).getOwner() + "/" + source.getRef().getBranchName() +
                " to " + target.getRef().getBranchName(), 16);
        } else {
            writer.write(" to " +
                ((GitHubRepositoryId)target.getRemote()).getOwner() + "/" + target.getRef().getBranchName(), 16);
        }

        writer.write(": ", 16);
        // The title is shortened by CommitMessageShortener and written without the extra argument
        // the route pieces pass.
        writer.write(CommitMessageShortener.shorten(pr.getTitle()));
    }
}
