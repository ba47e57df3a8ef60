/*
 * A plain holder whose package-private final fields the blame walk reads directly.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit the blame walk has already processed: the walk node that processed it, the file's
 * revision there, and the link it was reached through (null when the node walked it itself).
 */
final class RevisionEntry {
    @NotNull
    final WalkNode node;
    @NotNull
    final Revision revision;
    @Nullable
    final Link2 link;

    RevisionEntry(@NotNull WalkNode node, @NotNull Revision revision, @Nullable Link2 link) {
        this.node = node;
        this.revision = revision;
        this.link = link;
    }

    @Override
    public String toString() {
        // Prints node@revision, followed by via and the link's node when a link is present.
        return node + "@" + revision + (link != null ? " via " + link.node : "");
    }
}
