/*
 * Node data that supplies both its resolved repository and a descriptor, each declared non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryItem extends NodeData
{
    @NotNull
    ResolvedItem2 getResolved();

    @NotNull
    ItemDescriptor2 getDescriptor();
}
