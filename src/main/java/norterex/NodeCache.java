/*
 * Lazily builds and caches one RefModel per graph node. The first rowFor or getOrCreateDetail call
 * for a node creates it through the factory and resolver.findLine; later calls return the cached
 * model whatever factory they pass. Children come from the resolver with options fixed at
 * construction, while index and linkability are read from the node itself.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class NodeCache implements GraphAccess<GraphNode> {
    private final Map<GraphNode, RefModel> cache;
    private final GraphSource resolver;
    private final NodeRelations options;

    public NodeCache(@NotNull GraphSource resolver, @NotNull NodeRelations options) {
        this.cache = new HashMap<>();
        this.resolver = resolver;
        this.options = options;
    }

    @Override
    @NotNull
    public RefNode rowFor(GraphNode node, RefNodeFactory factory) {
        return getOrCreateDetail(node, factory).getNode();
    }

    @Override
    public List childrenOf(GraphNode node) {
        return resolver.neighbors(node, options);
    }

    @Override
    public boolean isLinkable(GraphNode node) {
        return node.isLoaded();
    }

    @Override
    public int indexOf(GraphNode node) {
        return node.getIndex();
    }

    @NotNull
    public RefModel getOrCreateDetail(GraphNode node, RefNodeFactory factory) {
        RefModel detail = cache.get(node);
        if (detail == null) {
            detail = resolver.findLine(factory.create(node));
            cache.put(node, detail);
        }
        return detail;
    }

    public Set<RefModel> getAllDetails() {
        // Returns a set copy, so models that the resolver shared between several nodes appear once
        // and later caching does not change the returned set.
        return new HashSet<>(cache.values());
    }
}
