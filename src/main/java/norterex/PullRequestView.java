/*
 * Contract for a view of one pull request record: model access, body and details rendering into a
 * MarkdownWriter, and a title.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

public interface PullRequestView
{
    @NotNull
    PullRequestRecord getModel();

    void renderBody( @NotNull MarkdownWriter writer, @NotNull Line2 formats );

    void renderDetails( @NotNull MarkdownWriter writer, @NotNull Line2 formats );

    String getTitle();
}
