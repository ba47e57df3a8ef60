/*
 * Overrides the panel's body rendering for a pull request row, writing the branch part and then
 * the shortened title through the Markdown writer.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.sc.markdown.PluginContext;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the body of a Bitbucket pull request heading: the branch range it merges, then its
 * shortened title.
 */
class RevisionRangeRenderer extends PullRequestDetailsPanel {
    private final PullRequestRow row;

    public RevisionRangeRenderer(PullRequestRow row, PluginContext pluginContext) {
        super(row, pluginContext);
        this.row = row;
    }

    @Override
    public void renderBody(@NotNull MarkdownWriter writer, @NotNull Line2 line) {
        final PullRequest pr = row.getPullRequest();
        final RemoteRepositoryRef target = pr.getTargetAnchor();
        // An incoming request names its source branch as well; an outgoing one only the target.
        if (row.isResolved()) {
            writer.write(" from " + pr.getSourceAnchor().getRef().getBranchName() +
                " to " + target.getRef().getBranchName(), 16);
        } else {
            writer.write(" to " + target.getRef().getBranchName(), 16);
        }

        writer.write(": ", 16);
        writer.write(CommitMessageShortener.shorten(pr.getTitle()));
    }
}
