/*
 * Builds the rebase menu entries for a drag-and-drop of commits onto a target node. It sorts the
 * dragged nodes and runs a RebaseDropHandler over the commit log cache. Each resulting RebaseRange
 * becomes a RebaseAction whose texts show the count, branch and target. When no range comes back
 * and the handler left a message, a single NoDropAction carrying that message is offered instead.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class RebaseActionProvider implements ChildrenProvider
{
    private final List commits;
    final RepositoryNode node;
    private final CommitLogCache context;
    final RepositoryState4 owner;
    private final AppliedContext actionTarget;

    public RebaseActionProvider( @NotNull List commits, @NotNull RepositoryNode node, @NotNull CommitLogCache context, @NotNull RepositoryState4 owner, @NotNull AppliedContext actionTarget )
    {
        this.commits = commits;
        this.node = node;
        this.context = context;
        this.owner = owner;
        this.actionTarget = actionTarget;
    }

    @Override
    @NotNull
    public List getItems()
    {
        final List selection = GraphNode.sortNodes( commits );

        // After sorting, the first node starts the walk; a second node, used only when exactly two
        // were selected, bounds the walk by its object id.
        final RepositoryNode root = (RepositoryNode)selection.get( 0 );
        final RevisionId parentId = selection.size() == 2 ? ( (RepositoryNode)selection.get( 1 ) ).getObjectId() : null;

        final NodeHolder message = new NodeHolder();

        final List ranges = (List)context.accept( new RebaseDropHandler( this, root, message, parentId ) );

        final List result = new ArrayList();

        String errorMessage = (String)message.get();
        // With no ranges and no message the result stays empty, so no entry is shown.
        if ( ranges.isEmpty() && errorMessage != null )
        {
            result.add( new NoDropAction( "Rebase (not possible)", errorMessage ) );
        }
        else
        {
            final RepositoryFileMapper repository = context.getRepositoryView().getRepository();

            for ( Iterator it = ranges.iterator(); it.hasNext(); )
            {
                final RebaseRange range = (RebaseRange)it.next();

                final int count = range.count;
                // Example: count 1 gives "Rebase 1 commit from ...", count 3 gives "Rebase 3
                // commits from ...".
                result.add(
                        new RebaseAction(
                                this,
                                "Rebase",
                                "Rebase " + count + " commit" + ( count > 1 ? "s" : "") + " from " + range.commit.getShortName() + " to " + RepositoryNode.getDisplayName( node ),
                                "Rebase the commit range " + range.commit.getShortName() + " ... " + ShaShortener.shorten( range.parent ) + " to the selected target node.",
                                repository,
                                actionTarget,
                                range
                        )
                );
            }
        }

        return result;
    }
}
