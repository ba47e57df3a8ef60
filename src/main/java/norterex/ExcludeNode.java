package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One level of a stack of exclude rules, following a directory walk: each node holds the rules of
 * one directory and links to the node of an enclosing directory.
 */
abstract class ExcludeNode {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.status.dotgitstack");

    @Nullable
    private final FilePath path;

    private final ExcludeNode parent;

    /**
     * @param path relative to repository root
     */
    protected ExcludeNode(@Nullable FilePath path, @Nullable ExcludeNode parent) {
        // A node without a path may only have a parent without a path; a node with a path must lie
        // below its parent's path, unless the parent has no path.
        Preconditions.checkArgument(
            (path == null && (parent == null || parent.getPath() == null)) ||
            (path != null && (parent == null || (parent.getPath() == null || parent.getPath().isAncestorOf(Preconditions.checkNotNull(path))))));
        this.path = path;
        this.parent = parent;
    }

    @Nullable
    protected final ExcludeNode getParent() {
        return parent;
    }

    @Nullable
    protected final FilePath getPath() {
        return path;
    }

    /**
     * Creates a new node for the given cursor, which typically is a directory.
     *
     * @param cursor the path relative to the repository's topmost directory
     * @return created node, or {@code null} if no node is created
     */
    @Nullable
    protected abstract ExcludeNode createChild(@NotNull FilePath cursor, @NotNull ExcludeNode parent) throws IOException, ProcessException;

    public final ExcludeNode push(FilePath cursor) throws ProcessException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Pushing " + cursor);
        }

        ExcludeNode result;
        try {
            final ExcludeNode created = createChild(cursor, this);
            // A child must not reuse this node's path, so every push either stays or moves to a
            // deeper level.
            Preconditions.checkArgument(created == null || !created.getPath().equals(path));
            result = created;
        }
        catch (final IOException e) {
            throw new ProcessException(e);
        }
        // When no child is created the same node is returned, so the caller can always push and
        // later pop without checking.
        return result == null ? this : result;
    }

    public final ExcludeNode pop(FilePath cursor) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Popping " + cursor);
        }
        // Walks up through the parents while the cursor does not lie below this node's path, so the
        // rules that apply to that path are no longer in effect.
        if (path != null && !cursor.isDescendantOf(path)) {
            return Preconditions.checkNotNull(parent).pop(cursor);
        }
        return this;
    }

}
