/*
 * Receives each emitted item with its add order, the dependency items chosen for it, and its
 * recursive flag.
 */
package norterex;

import java.util.List;

public interface ResolveCallback2
{
    void onResolved( final Object item, final int order, final List children, final boolean recursive ) throws ProcessException;
}
