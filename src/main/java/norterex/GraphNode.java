/*
 * Base node of a commit graph. A node is identified by an object id or a name, and at least one is
 * required. An optional parent is fixed at construction and records the new node in its own child
 * list. The owning graph assigns the index through setIndex, and an annotation can be attached
 * later. linkTo keeps outgoing and incoming links consistent in both directions. Subclasses supply
 * the timestamp and react to link changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GraphNode {
    private final List incomingLinks = new ArrayList();
    private final List outgoingLinks = new ArrayList();
    @Nullable
    private final RevisionId objectId;
    @Nullable
    private final String name;
    @Nullable
    private final GraphNode parent;
    private int index;
    @Nullable
    private List children;
    @Nullable
    private Described annotation;

    protected GraphNode(@Nullable RevisionId objectId, @Nullable String name, @Nullable GraphNode parent) {
        // -1 marks a node that no graph has numbered yet.
        this.index = -1;
        Preconditions.checkArgument(objectId != null || name != null);
        this.objectId = objectId;
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            // The child list is created lazily, so it stays null for nodes that never become a
            // parent.
            if (parent.children == null) parent.children = new ArrayList();
            parent.children.add(this);
        }
    }

    public final boolean isLoaded() {
        // Nodes without an object id count as loaded; nodes with an id are loaded once an
        // annotation is set.
        return this.objectId == null || this.annotation != null;
    }

    public final int getIndex() {
        return this.index;
    }

    @Nullable
    public final RevisionId getObjectId() {
        return this.objectId;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public String getDisplayName() {
        if (this.objectId == null) {
            return this.name;
        }
        // A node with an id shows an empty name until its annotation arrives.
        return this.annotation != null ? this.annotation.getName() : "";
    }

    protected abstract long getTimestamp();

    protected abstract void onLinksChanged(List list);

    protected final List getOutgoingLinks() {
        return Collections.unmodifiableList(this.outgoingLinks);
    }

    final List getIncomingLinks() {
        return Collections.unmodifiableList(this.incomingLinks);
    }

    @Nullable
    public final Described getAnnotation() {
        return this.annotation;
    }

    final void setAnnotation(@Nullable Described annotation) {
        // Only nodes with an object id may carry an annotation; clearing it with null is always
        // allowed.
        Preconditions.checkArgument(annotation == null || this.objectId != null);
        this.annotation = annotation;
    }

    final void setIndex(int index) {
        this.index = index;
    }

    public static List sortNodes(Collection collection) {
        return CollectionSorter.sort(collection, NodeIndexComparator.INSTANCE);
    }

    public static List collectObjectIds(Collection collection) {
        List ids = new ArrayList();
        // The ids follow the order from sortNodes, and nodes without an id are skipped, so the
        // result can be shorter than the input.
        List sortedNodes = sortNodes(collection);
        for (int i = 0; i < sortedNodes.size(); ) {
            GraphNode node = (GraphNode) sortedNodes.get(i);
            RevisionId id = node.objectId;
            if (id != null) ids.add(id);
            ++i;
            continue;
        }
        return ids;
    }

    public GraphNode getParent() {
        return this.parent;
    }

    /**
     * The node that continues this one: its first child, or null when it has none.
     */
    @Nullable
    public GraphNode getSuccessor() {
        return this.children != null && !this.children.isEmpty() ? (GraphNode) this.children.get(0) : null;
    }

    @NotNull
    List getChildren() {
        List result = this.children != null ? Collections.unmodifiableList(this.children) : Collections.emptyList();
        return result;
    }

    /**
     * The nodes constructed with this one as their parent (the stashes tied to a base commit), in
     * creation order; never null. Unlike getChildren, subclasses don't replace it.
     */
    @NotNull
    final List getStashes() {
        return this.children != null ? Collections.unmodifiableList(this.children) : Collections.emptyList();
    }

    public final void linkTo(GraphNode node) {
        // Linking is idempotent, and each list is checked on its own.
        if (!this.outgoingLinks.contains(node)) {
            this.outgoingLinks.add(node);
        }
        if (!node.incomingLinks.contains(this)) {
            node.incomingLinks.add(this);
            // onLinksChanged is called on the linking node, with the target's incoming list, and
            // only when a new incoming link was added.
            onLinksChanged(node.incomingLinks);
        }
    }
}
