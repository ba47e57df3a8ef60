/*
 * Graph node for DependencyResolver2: parents named this item as a dependency, children are its
 * dependencies, and add sets order, added and recursive.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class ResolverNode
{
    final Object item;

    final List parents;
    final List children;

    int order;
    boolean added;
    boolean recursive;

    protected ResolverNode( final Object item ) {
        this.item = item;

        parents = new ArrayList();
        children = new ArrayList();
    }
}
