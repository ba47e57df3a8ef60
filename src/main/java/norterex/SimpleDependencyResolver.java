/*
 * Plain ordering with no branch tracking: prepare and doResolve do nothing and every queued node
 * is ready. A node is therefore emitted as soon as every item that named it as a dependency has
 * been emitted, lowest order number first among those queued. Each emission reports all
 * dependencies for a recursive node, otherwise only the first.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class SimpleDependencyResolver extends DependencyResolver2
{
    public SimpleDependencyResolver(final ResolveCallback2 callback ) {
        super(callback);
    }

    @NotNull
    @Override
    protected PlainResolverNode createNode( @NotNull final Object item ) {
        return new PlainResolverNode(item);
    }

    protected void prepareNode( @NotNull final PlainResolverNode node ) {
    }

    protected boolean checkReady( @NotNull final PlainResolverNode node ) {
        return true;
    }

    protected void emitNode( @NotNull final PlainResolverNode node, @NotNull final ResolveCallback2 callback ) throws ProcessException {
        callback.onResolved(node.item, node.order, collectItems(node), node.recursive);
    }

    @Override
    protected void doResolve() {
    }

    private static List collectItems( final PlainResolverNode node )
    {
        final List children = node.children;

        final List items = new ArrayList();
        // Example: dependencies [a, b, c] give [a, b, c] when recursive and [a] otherwise; no
        // dependencies give an empty list.
        for ( int q = 0; q < ( node.recursive ? children.size() : Math.min( 1, children.size() ) ); ++q )
            items.add( ( ( PlainResolverNode )children.get( q ) ).item );
        return items;
    }

    @Override
    protected void emit( final ResolverNode node, final ResolveCallback2 callback ) throws ProcessException {
        emitNode(((PlainResolverNode)node), callback);
    }

    @Override
    protected boolean isReady( final ResolverNode node ) {
        return checkReady(((PlainResolverNode)node));
    }

    @Override
    protected void prepare( final ResolverNode node ) {
        prepareNode(((PlainResolverNode)node));
    }
}
