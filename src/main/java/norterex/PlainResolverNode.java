/*
 * Adds nothing to ResolverNode; the constructor only passes its item on.
 */
package norterex;

/**
 * Plain resolver node with no extra state.
 */
public class PlainResolverNode extends ResolverNode
{
    PlainResolverNode( final Object item ) {
        super(item);
    }
}
