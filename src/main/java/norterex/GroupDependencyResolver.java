/*
 * Extends the dependency ordering with branch tracking. A node added non-recursively with two or
 * more dependencies gets a MergeNode with one MergeSource per dependency. Sources flow down to
 * descendants through mergeInto. A node with several parents that carries every source of a merge
 * turns that merge into one of its targets. resolveSelection marks sources active or highlighted
 * and opens merges. A node with a merge is ready only once the merge is open; emitting it reports
 * the dependencies whose sources became active, then strips that merge from its descendants.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class GroupDependencyResolver extends DependencyResolver2
{
    public GroupDependencyResolver(final ResolveCallback2 callback ) {
        super(callback);
    }

    @NotNull
    @Override
    protected GraphCommitNode createNode( @NotNull final Object item ) {
        return new GraphCommitNode(item);
    }

    /**
     * Runs when the node is added, after its dependency links exist, so its sets already hold what
     * its earlier-added parents passed down. When it has dependencies, it pushes its state into
     * each and then nulls its own sets, as isGroupReady requires.
     */
    protected void resolveGroup( @NotNull final GraphCommitNode node ) {
        // Pruning
        if ( node.parents.size() > 1 )
            pruneCandidates( node );

        // Initialization
        if ( node.children.size() >= 2 && ! node.recursive )
        {
            // Source p belongs to child p, so merge.sources stays index-aligned with children,
            // which collectEmitted relies on. Each state starts out targeting only its own source.
            final MergeNode merge = new MergeNode( node, false );
            node.merge = merge;

            for ( int p = 0; p < node.children.size(); ++p )
            {
                final GraphCommitNode child = ( GraphCommitNode )node.children.get( p );

                final MergeSource source = new MergeSource( merge, p );

                final MergeSourceState sourceState = new MergeSourceState( source );
                sourceState.targets.add( source );
                merge.sources.add( sourceState );

                child.mergeSources.add( source );
            }

            // For each ancestor branch this node carries, the new per-child sources join that
            // branch's targets, so the sliding check needs each of them covered before the branch
            // becomes highlighted.
            for ( final Object o1 : node.mergeSources )
            {
                final MergeSource source = ( MergeSource )o1;
                final MergeNode sourceMerge = source.merge;
                Preconditions.checkState( ! node.mergeTargets.contains( sourceMerge ) );

                for ( final Object o2 : sourceMerge.sources )
                {
                    final MergeSourceState sourceState = ( MergeSourceState )o2;
                    if ( node.mergeSources.contains( sourceState.mergeSource ) )
                        for ( final Object o : node.merge.sources )
                        {
                            final MergeSourceState childSourceState = ( MergeSourceState )o;
                            sourceState.targets.add( childSourceState.mergeSource );
                        }
                }
            }
        }

        resolveSelection( node, node.recursive );

        for ( final Object o : node.children )
        {
            final GraphCommitNode child = ( GraphCommitNode )o;
            mergeInto( node, child );
        }

        if ( node.children.size() > 0 )
        {
            node.mergeSources = null;
            node.mergeTargets = null;
        }
    }

    protected boolean isGroupReady( @NotNull final GraphCommitNode node ) {
        Preconditions.checkState( node.mergeSources == null || node.children.size() == 0 );
        Preconditions.checkState( node.mergeTargets == null || node.children.size() == 0 );

        return node.merge == null || node.merge.open;
    }

    protected void emitGroup( @NotNull final GraphCommitNode node, @NotNull final ResolveCallback2 callback ) throws ProcessException {
        callback.onResolved(node.item, node.order, collectEmitted(node), node.recursive);

        // Runs while the node still has its children, since the base class unlinks it only after
        // emit returns; removeResolved walks down from the node through those children.
        if (node.merge != null)
            removeResolved(Collections.singleton(node.merge));
    }

    @Override
    protected void doResolve() {
        // A temporary root with every childless node as a parent gathers the leftover branch
        // state; it is never in nodes, so it is never emitted.
        final GraphCommitNode root = new GraphCommitNode( null );
        root.recursive = false;

        final Map nodes = getNodes();
        for ( final Object key : nodes.keySet() )
        {
            final GraphCommitNode item = ( GraphCommitNode )nodes.get( key );
            if ( item.children.size() > 0 )
            {
                Preconditions.checkState( item.mergeSources == null );
                Preconditions.checkState( item.mergeTargets == null );
                continue;
            }

            root.parents.add( item );
            mergeInto( item, root );
        }
        if ( root.parents.size() == 1 )
            return;

        pruneCandidates( root );
        // With recursive false the first pass only highlights sources, and because the root has
        // several parents the sliding pass may open merges, letting the drain in resolve emit
        // their nodes.
        resolveSelection( root, false );
    }

    /**
     * For a recursive node or a leaf, every inactive carried source of a merge becomes
     * highlighted, and also active if recursive; two or more active sources open the merge and
     * make its commit recursive. Example: a merge with three sources and a recursive node carrying
     * s0 and s1, neither active yet: both turn active, active is 2, and the merge opens.
     */
    private static void resolveSelection( final GraphCommitNode node, final boolean recursive ) {
        // Unidirectional propagation
        if ( recursive || node.children.size() == 0 )
            for ( final Object o1 : collectTargets( node ) )
            {
                final MergeNode merge = ( MergeNode )o1;
                Preconditions.checkState( ! node.mergeTargets.contains( merge ) );

                int active = 0;
                for ( final Object o : merge.sources )
                {
                    final MergeSourceState sourceState = ( MergeSourceState )o;
                    if ( sourceState.active || !node.mergeSources.contains( sourceState.mergeSource ) )
                    {
                        // No-op
                    }
                    else
                    {
                        sourceState.active = recursive;
                        sourceState.highlighted = true;
                    }

                    if ( sourceState.active )
                        ++active;
                }

                if ( active >= 2 )
                {
                    merge.commit.recursive = true;
                    merge.open = true;
                }
            }

        if ( node.parents.size() <= 1 )
            return;

        // Sliding propagation
        for ( final Object o1 : node.mergeTargets )
        {
            final MergeNode merge = ( MergeNode )o1;
            if ( merge.open )
                continue;

            // A closed target merge opens unless fewer than two sources are active while at least
            // two are neither active nor highlighted. Example: two sources, none active, one
            // highlighted gives total 1, so the merge opens with recursive false; with both
            // unhighlighted total is 2 and it stays closed.
            int active = 0, total = 0;
            for ( final Object o : merge.sources )
            {
                final MergeSourceState sourceState = ( MergeSourceState )o;

                if ( !sourceState.highlighted )
                {
                    // A source becomes highlighted once every target it reaches is either carried
                    // by this node or belongs to a merge this node already targets.
                    boolean highlighted = true;
                    for ( final Object o2 : sourceState.targets )
                    {
                        final MergeSource target = ( MergeSource )o2;
                        if ( !node.mergeSources.contains( target ) && !node.mergeTargets.contains( target.merge ) )
                        {
                            highlighted = false;
                            break;
                        }
                    }
                    sourceState.highlighted = highlighted;
                }

                if ( sourceState.active )
                {
                    ++active;
                    ++total;
                }
                else if ( !sourceState.highlighted )
                    ++total;
            }

            if ( active < 2 && total >= 2 )
                continue;

            merge.commit.recursive = active >= 2;
            merge.open = true;
        }
    }

    /**
     * Walks breadth-first from each merge's commit through children, removing those merges and
     * their sources from every descendant; visited skips nodes reached twice, and the null checks
     * skip nodes whose sets were released.
     */
    private static void removeResolved( final Set merges ) {
        if ( merges.isEmpty() )
            return;

        final Set sources = new HashSet();

        final List nodes = new ArrayList();
        for ( final Object o1 : merges )
        {
            final MergeNode merge = ( MergeNode )o1;
            for ( final Object o : merge.sources )
            {
                final MergeSourceState sourceState = ( MergeSourceState )o;
                sources.add( sourceState.mergeSource );
            }

            nodes.add( merge.commit );
        }

        final Set visited = new HashSet();

        while ( !nodes.isEmpty() )
        {
            final GraphCommitNode node = ( GraphCommitNode )nodes.remove( 0 );
            if ( !visited.add( node ) )
                continue;

            if ( node.mergeSources != null )
                node.mergeSources.removeAll( sources );
            if ( node.mergeTargets != null )
                node.mergeTargets.removeAll( merges );

            nodes.addAll( node.children );
        }
    }

    private static void pruneCandidates( final GraphCommitNode node ) {
        // Iterates over a copy because the loop removes from mergeSources. Example: merge M with
        // sources s0 and s1, both carried: whichever comes first moves M into mergeTargets and is
        // dropped, and the other is then dropped because M is already a target.
        for ( final MergeSource source : new HashSet<MergeSource>( node.mergeSources ) )
        {
            final MergeNode merge = source.merge;
            if ( node.mergeTargets.contains( merge ) )
            {
                // Already resolved, no need to highlight
                node.mergeSources.remove( source );
                continue;
            }
            if ( !allCovered( node, merge ) )
                continue;

            // Covers all candidates => move to target lines
            node.mergeTargets.add( merge );
            node.mergeSources.remove( source );
        }
    }

    private static void mergeInto( final GraphCommitNode from, final GraphCommitNode to ) {
        to.mergeSources.addAll( from.mergeSources );
        to.mergeTargets.addAll( from.mergeTargets );

        for ( final Iterator sourceIterator = from.mergeSources.iterator(); sourceIterator.hasNext(); ) {
            final MergeSource source = ( MergeSource )sourceIterator.next();
            if ( to.mergeTargets.contains( source.merge ) )
                sourceIterator.remove();
        }
    }

    private static Set collectTargets( final GraphCommitNode node ) {
        final Set targets = new HashSet();
        for ( final Object o : node.mergeSources )
        {
            final MergeSource source = ( MergeSource )o;
            targets.add( source.merge );
        }
        return targets;
    }

    private static boolean allCovered( final GraphCommitNode node, final MergeNode merge ) {
        for ( final Object o : merge.sources )
        {
            final MergeSourceState sourceState = ( MergeSourceState )o;
            if ( !node.mergeSources.contains( sourceState.mergeSource ) )
                return false;
        }
        return true;
    }

    /**
     * With a merge, reports the children whose same-index source is active, or the first child
     * when none is; without one, reports all children if recursive, else at most the first.
     * Example: three children with active flags false, true, true give children 1 and 2.
     */
    private static List collectEmitted( final GraphCommitNode node ) {
        final List children = node.children;

        final MergeNode merge = node.merge;
        if ( merge != null )
        {
            Preconditions.checkState( merge.open );

            final List items = new ArrayList();
            for ( int q = 0; q < children.size(); ++q )
                if ( ( (  MergeSourceState )merge.sources.get( q ) ).active )
                    items.add( ( ( GraphCommitNode )children.get( q ) ).item );
            if ( items.isEmpty() )
                items.add( ( ( GraphCommitNode )children.get( 0 ) ).item );
            return items;
        }

        final List items = new ArrayList();
        for ( int q = 0; q < ( node.recursive ? children.size() : Math.min( 1, children.size() ) ); ++q )
            items.add( ( ( GraphCommitNode )children.get( q ) ).item );
        return items;
    }

    @Override
    protected void emit( final ResolverNode node, final ResolveCallback2 callback ) throws ProcessException {
        emitGroup(((GraphCommitNode)node), callback);
    }

    @Override
    protected boolean isReady( final ResolverNode node ) {
        return isGroupReady(((GraphCommitNode)node));
    }

    @Override
    protected void prepare( final ResolverNode node ) {
        resolveGroup(((GraphCommitNode)node));
    }
}
