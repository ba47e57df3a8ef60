/*
 * Emits items one at a time, so an item comes out only after every item that listed it as a
 * dependency has come out; subclasses decide readiness and which children are reported. add links
 * the item to its dependency nodes and numbers it. Once none of its parents remain it is queued in
 * pending, kept sorted by order. Then add calls prepare and drains the queue, and resolve runs
 * doResolve and drains again. Draining emits each ready node through the callback, drops it from
 * nodes, queues children that became free and unlinks it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public abstract class DependencyResolver2
{
    final private ResolveCallback2 callback;

    final private Map nodes;
    final private List pending;

    @NotNull
    protected abstract ResolverNode createNode( @NotNull final Object item );
    protected abstract void prepare( final ResolverNode node );
    protected abstract void emit( final ResolverNode node, final ResolveCallback2 callback ) throws ProcessException;
    protected abstract boolean isReady( final ResolverNode node );
    protected abstract void doResolve();

    /**
     * Moves or adds the given items to one end without duplicating them: [a,b,c] with [a] added at
     * the back gives [b,c,a].
     */
    public static void insertInto( final List items, final List list, final boolean front )
    {
        list.removeAll( items );
        if ( front )
            list.addAll( 0, items );
        else
            list.addAll( items );
    }

    public DependencyResolver2( final ResolveCallback2 callback )
    {
        this.callback = callback;
        nodes = new HashMap();
        pending = new ArrayList();
    }

    /**
     * Starts at -1 so the first added item gets order 0.
     */
    private int nextOrder = -1;

    public final void add( final Object item, final boolean recursive, final Object... dependencies ) throws ProcessException {
        final ResolverNode node = getNode( item );
        node.order = ++nextOrder;
        node.added = true;
        node.recursive = recursive;

        for ( final Object dep : dependencies )
        {
            final ResolverNode exNode = getNode( dep );
            // A dependency must not have been added itself yet, so dependents have to be added
            // before what they depend on.
            Preconditions.checkState( !exNode.added );

            insertInto( Collections.singletonList( exNode ), node.children, false );
            insertInto( Collections.singletonList( node ), exNode.parents, false );
        }

        if ( hasNoPendingDeps( node ) )
            CollectionSorter.insertSorted( pending, node, NodeOrderComparator.create(), false );

        prepare(node);

        processReady();
    }

    public void resolve() throws ProcessException {
        doResolve();
        processReady();
    }

    final Map getNodes() {
        return Collections.unmodifiableMap( nodes );
    }

    private void processReady() throws ProcessException {
        while ( true )
        {
            boolean added = false;
            int i = 0;
            // After each emission the scan restarts at 0, so the lowest-ordered ready node goes
            // next; the outer loop ends only after a full pass emits nothing.
            while ( i < pending.size() )
            {
                final ResolverNode node = ( ResolverNode )pending.get( i );
                Preconditions.checkState( node.added );

                if ( !isReady( node ) )
                {
                    ++i;
                    continue;
                }

                pending.remove( i );
                i = 0;
                added = true;
                emit(node, callback);

                // Must come before the child check below, since hasNoPendingDeps treats a parent
                // still present in nodes as pending.
                nodes.remove( node.item );

                for ( final Object o2 : node.children )
                {
                    final ResolverNode childNode = ( ResolverNode )o2;
                    // Dependencies never passed to add stay in nodes and are never queued or
                    // emitted.
                    if ( childNode.added && hasNoPendingDeps( childNode ) )
                        CollectionSorter.insertSorted( pending, childNode, NodeOrderComparator.create(), true );
                }

                unlink( node );
            }
            if ( !added )
                break;
        }
    }

    private ResolverNode getNode( final Object item )
    {
        ResolverNode node = ( ResolverNode )nodes.get( item );
        if ( node == null )
        {
            node = createNode( item );
            nodes.put( item, node );
        }
        return node;
    }

    private boolean hasNoPendingDeps( final ResolverNode node )
    {
        for ( final Object parent1 : node.parents )
        {
            final ResolverNode parent = ( ResolverNode )parent1;
            if ( nodes.containsKey( parent.item ) )
                return false;
        }
        return true;
    }

    private void unlink( final ResolverNode node )
    {
        for ( final Object parent1 : node.parents )
        {
            final ResolverNode parent = ( ResolverNode )parent1;
            parent.children.remove(node);
        }
        node.parents.clear();
    }
}
