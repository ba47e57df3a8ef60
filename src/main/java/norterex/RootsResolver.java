/*
 * Maps an untyped context object to a set of root keys.
 */
package norterex;

import java.util.Set;

public interface RootsResolver {
    Set resolve(Object context);
}
