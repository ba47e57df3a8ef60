/*
 * Writes one pull-request line into a MarkdownWriter: the branch names, then a colon and the
 * shortened request title. The pull request is fetched from the kept ReviewItem on each call, so
 * every render reflects the item's current request.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.sc.markdown.PluginContext;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the body of a Bitbucket Server pull request heading: its branches, then its shortened
 * title.
 */
class BranchHistoryRenderer extends PullRequestDetailsPanel {
    private final ReviewItem item;

    public BranchHistoryRenderer(ReviewItem item, PluginContext pluginContext) {
        super(item, pluginContext);
        this.item = item;
    }

    @Override
    public void renderBody(@NotNull MarkdownWriter writer, @NotNull Line2 line) {
        final PullRequest pr = item.getPullRequest();
        final RemoteRepositoryRef target = pr.getTargetAnchor();
        // A resolved request shows the source branch as well as the target branch; otherwise only
        // the target branch is shown.
        if (item.isResolved()) {
            writer.write(" from " + pr.getSourceAnchor().getRef().getBranchName() +
                " to " + target.getRef().getBranchName(), 16);
        } else {
            writer.write(" to " + target.getRef().getBranchName(), 16);
        }

        writer.write(": ", 16);
        // The title goes through CommitMessageShortener rather than being written in full.
        writer.write(CommitMessageShortener.shorten(pr.getTitle()));
    }
}
