/*
 * Presents one pull request record as a details section: render writes a number prefix and leaves
 * the body to the subclass's renderBody, while every renderDetails variant produces the same
 * description block. That block states the direction (incoming when the record is resolved,
 * otherwise outgoing) with both anchors, then labelled Author and Date lines, the shortened title
 * in bold and, when present, the state text rendered as markdown. Equality and hashing compare the
 * exact class plus a list of the shown values.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.sc.markdown.MarkdownRenderer;
import com.miratra.sc.markdown.PluginContext;
import org.jetbrains.annotations.NotNull;

public abstract class PullRequestDetailsPanel implements DetailsSection, PullRequestView, ExecutableItem
{
    private final PullRequestRecord record;
    /**
     * Plugin context handed to MarkdownRenderer when the state text is rendered.
     */
    private final PluginContext renderer;

    protected PullRequestDetailsPanel( @NotNull final PullRequestRecord record, @NotNull final PluginContext renderer )
    {
        this.record = record;
        this.renderer = renderer;
    }

    @Override
    public Control getComponent()
    {
        return null;
    }

    @Override
    public void render( @NotNull final ItemSource details, @NotNull final MarkdownWriter writer, @NotNull final Line2 formats )
    {
        // For pull request 42 this writes "#42: " with style value 16, followed by the subclass
        // body.
        writer.write( "#" + record.getPullRequest().getNumber() + ": ", 16 );
        renderBody( writer, formats );
    }

    @Override
    public void renderDetails( @NotNull final MarkdownWriter writer, @NotNull final Line2 formats )
    {
        // Resolved selects the incoming wording, which shows the source remote's URL; otherwise
        // the outgoing wording shows the target remote's URL instead.
        final boolean resolved = record.isResolved();

        final PullRequest pullRequest = record.getPullRequest();
        final RemoteRepositoryRef source = pullRequest.getSourceAnchor();
        final RemoteRepositoryRef target = pullRequest.getTargetAnchor();

        if ( resolved )
        {
            writer.writeBold( "Incoming" );
            writer.write( " from repository " );
            writer.writeBold( source.getRemote().getUrl() );
            writer.write( " branch " );
            writer.writeBold( source.getRef().getShortName() );
            writer.write( " to branch " );
            writer.writeBold( target.getRef().getShortName() );
        }
        else
        {
            writer.writeBold( "Outgoing" );
            writer.write( " from branch " );
            writer.writeBold( source.getRef().getShortName() );
            writer.write( " to repository " );
            writer.writeBold( target.getRemote().getUrl() );
            writer.write( " branch " );
            writer.writeBold( target.getRef().getShortName() );
        }

        writer.newLines( 2 );
        MarkdownLabelRenderer.renderLabel( "Author", writer );
        writer.write( pullRequest.getRepositoryUrl() );

        writer.newLines( 1 );
        MarkdownLabelRenderer.renderLabel( "Date", writer );
        // Uses the date-time format from the config in formats.
        writer.write( formats.getConfig().getDateTimeFormat().format( pullRequest.getCreatedDate() ) );

        writer.newLines( 2 );

        {
            writer.writeBold( Strings.shorten( record.getPullRequest().getTitle(), 100, 120 ) );

            final String state = record.getPullRequest().getState();
            // A null or empty state skips both the blank lines and the markdown block, so nothing
            // trails the title.
            if ( state != null && state.length() > 0 )
            {
                writer.newLines( 2 );
                MarkdownRenderer.renderTo( record.getPullRequest().getState(), writer, renderer );
            }
        }
    }

    /**
     * The ItemSource is ignored; output matches the two-argument renderDetails.
     */
    @Override
    public void renderDetailsTo( @NotNull final ItemSource details, @NotNull final MarkdownWriter writer, @NotNull final Line2 formats )
    {
        renderDetails( writer, formats );
    }

    @Override
    public String getTitle()
    {
        return record.getPullRequest().getTitle();
    }

    /** In the branches tree the panel is drawn as its text, and writes its details. */
    @Override
    public CellContext createComponent()
    {
        return null;
    }

    /**
     * Same output as the other overloads; details is not used.
     */
    @Override
    public void renderDetails( @NotNull final ItemSource details, @NotNull final MarkdownWriter writer, @NotNull final Line2 formats )
    {
        renderDetails( writer, formats );
    }

    @NotNull
    @Override
    public PullRequestRecord getModel()
    {
        return record;
    }

    /**
     * The branches tree rebuilds its nodes with each load of the pull requests: a node that shows
     * the same pull request as before keeps its place and its selection.
     */
    @Override
    public boolean equals( final Object other )
    {
        // Instances of different subclasses are never equal because the exact class must match;
        // then the five values from shown() are compared in order.
        return other != null && other.getClass() == getClass() && shown().equals( ( ( PullRequestDetailsPanel ) other ).shown() );
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals since both use shown(); a change of title or state alone changes
        // the hash.
        return shown().hashCode();
    }

    /**
     * Number, repository URL, title, state and resolved flag in that order; Arrays.asList accepts
     * null elements and List equals and hashCode handle them.
     */
    private java.util.List shown()
    {
        final PullRequest pullRequest = record.getPullRequest();
        return java.util.Arrays.asList( pullRequest.getNumber(), pullRequest.getRepositoryUrl(), pullRequest.getTitle(), pullRequest.getState(), record.isResolved() );
    }
}
