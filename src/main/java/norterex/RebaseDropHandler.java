/*
 * Walks the commit graph from the dragged node to find branch ranges that could be rebased onto
 * the drop target. It first rejects a start node whose tree.getChildren list has other than one
 * entry, a root commit and a drop onto that single entry. It then follows parents, counting nodes,
 * until it reaches the node given by parentId or, without one, a node carrying branch references.
 * Each refusal leaves a text in messages and returns an empty list; found ranges are returned with
 * selectable entries first.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class RebaseDropHandler implements GraphVisitor
{
    final RepositoryNode target;
    final NodeHolder messages;
    final RevisionId parentId;
    final RebaseActionProvider owner;

    RebaseDropHandler( final RebaseActionProvider owner, final RepositoryNode target, final NodeHolder messages, final RevisionId parentId )
    {
        this.owner = owner;
        this.target = target;
        this.messages = messages;
        this.parentId = parentId;
    }

    @Override
    @NotNull
    public List visit( @NotNull final NodeRelations tree, @NotNull final NodeLookup lookup )
    {
        List result;

        final List rebases = new ArrayList();

        RepositoryNode rebaseStart = target;
        // The single entry here becomes rebasePredecessor, whose id every RebaseRange keeps as its
        // parent.
        final List children = tree.getChildren( rebaseStart );

        if ( children.size() != 1 )
        {
            messages.set( "Merge commit (" + RepositoryNode.getDisplayName(rebaseStart) + ") can't be rebased using Drag-and-Drop." );
            result = Collections.emptyList();
            return result;
        }

        final RepositoryNode rebasePredecessor = (RepositoryNode)children.get( 0 );
        // A null object id on that node marks the root commit.
        if ( rebasePredecessor.getObjectId() == null )
        {
            messages.set( "The root commit can't be rebased." );
            result = Collections.emptyList();
            return result;
        }

        // Dropping onto that same node would change nothing, so it is refused.
        if ( rebasePredecessor.getObjectId().equals( owner.node.getObjectId() ) )
        {
            messages.set( "Rebasing a commit onto its parent is a no-op." );
            result = Collections.emptyList();
            return result;
        }

        int count = 1;
        while ( true )
        {
            // Rechecked for every node on the walk, starting with the first, so a merge further
            // along also aborts.
            if ( tree.getChildren( rebaseStart ).size() != 1 )
            {
                messages.set( "Merge commit (" + RepositoryNode.getDisplayName( rebaseStart ) + ") can't be rebased using Drag-and-Drop.");
                result = Collections.emptyList();
                return result;
            }

            final List parents = new ArrayList( tree.getParents( rebaseStart ) );
            for ( final Iterator iter = parents.iterator(); iter.hasNext();  )
            {
                // Only parents without a repository are followed; those with one are dropped from
                // the walk.
                if ( ( (RepositoryNode)iter.next() ).getRepository() != null )
                {
                    iter.remove();
                }
            }

            // count runs one ahead and ranges record count - 1: a branch on the start node gives a
            // range of 1 commit, one step further 2.
            count++;

            final int parentCount = parents.size();
            if ( parentCount > 1 )
            {
                messages.set( "Fork commits (" + RepositoryNode.getDisplayName(rebaseStart) + ") can't be rebased -- this operation is too complex.");
                result = Collections.emptyList();
                return result;
            }

            // Without a bound every node is checked for branches; with one, only the node whose id
            // equals parentId.
            if ( parentId == null || ObjectUtil.equal( rebaseStart.getObjectId(), parentId ) )
            {
                boolean rebaseLeaf = false;

                for ( Iterator itLabel = rebaseStart.getChildren().iterator(); itLabel.hasNext(); )
                {
                    final LogEntry childNode = (LogEntry)itLabel.next();
                    final RefName reference = childNode.getCommit();
                    if ( !reference.isBranch() )
                    {
                        continue;
                    }
                    rebaseLeaf = true;

                    // Selectable entries go to the front, others to the end; a non-selectable then
                    // a selectable branch end up as selectable, non-selectable.
                    rebases.add( childNode.isSelectable() ? 0 : rebases.size(), new RebaseRange( reference, rebasePredecessor.getObjectId(), count - 1 ) );
                }

                // A bound stops the walk at its node even with no branch; without one the walk
                // stops at the first node that has a branch.
                if ( parentId != null || rebaseLeaf )
                {
                    break;
                }
            }

            // No remaining parent ends the walk; if parentId was never met, the result is an empty
            // list with no message.
            if ( parentCount == 0 )
            {
                break;
            }
            rebaseStart = (RepositoryNode)parents.get( 0 );
        }

        result = rebases;
        return result;
    }
}
