package norterex;

/**
 * Plain resolver node with no extra state.
 */
public class SimpleNode2 extends ResolverNode
{
    SimpleNode2( final Object item ) {
        super(item);
    }
}
