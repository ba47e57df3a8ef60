/*
 * A comment entry with no file scope, since getScope returns null. getEntry returns the owner's
 * repository, and the constructor hands everything to AbstractComment.
 */
package norterex;

import com.miratra.sc.markdown.PluginContext;
import org.jetbrains.annotations.NotNull;

public class CommentItem extends AbstractComment implements ItemMarker
{
    public CommentItem(@NotNull final PullRequestTimelineEntry entry, @NotNull final String title, @NotNull final PluginContext markdownStyle)
    {
        super(entry, title, markdownStyle);
    }

    @Override
    public FilePath getScope ()
    {
        return null;
    }

    @NotNull
    public RemoteIdentity getEntry ()
    {
        return getOwner ().getRepository ();
    }
}
