/*
 * Section header in the branches tree for incoming pull requests: addItems adds one text line
 * built from the title given at construction, and appendText writes only the prefix that
 * BranchDecorator supplies.
 */
package norterex;

import java.util.List;

import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;

final class IncomingPullRequestsSection extends BranchDecorator
{
    private final String title;

    public IncomingPullRequestsSection( @NotNull final String title )
    {
        this.title = title;
    }

    @Override
    public void addItems( @NotNull final List items, @NotNull final Line2 formats )
    {
        items.add( CommitLogEntry.createTextLine( title, "Incoming Pull Request(s)" ) );
    }

    @Override
    public void appendText( @NotNull final MarkdownWriter writer )
    {
        renderPrefix( writer );
    }
}
