package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the nodes of a ref tree below its root model: a node, or the edge between two nodes,
 * shows when it is included and not excluded.
 */
abstract class TreeFilter {
    @NotNull
    protected final RefModel root;

    protected TreeFilter(@NotNull RefModel root) {
        this.root = root;
    }

    protected abstract boolean excludePair(RefNode refNode, RefNode refNode2);

    protected abstract boolean includePair(RefNode refNode, RefNode refNode2);

    protected abstract boolean excludeNode(RefNode refNode);

    protected abstract boolean includeNode(RefNode refNode);
}
