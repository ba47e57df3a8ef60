/*
 * A generic access contract over node type T: implementations decide how a node's children, its
 * row, its index and its linkable state are found.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the graph layouter reads of the commit graph: the children of a node, the row of a node,
 * its index, and whether its details are loaded so that it can be linked.
 */
public interface GraphAccess<T> {
    List childrenOf(T node);

    /**
     * Never null per annotation. The row is obtained through the factory that the caller hands in.
     */
    @NotNull
    RefNode rowFor(T node, RefNodeFactory factory);

    int indexOf(T node);

    boolean isLinkable(T node);
}
