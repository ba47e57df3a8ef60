/*
 * A node in a tree of blame walk roots. commit, path and link are fixed at creation, connection
 * and structure stay assignable, and children collects the nodes this one opens.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A root of the blame walk: the commit and path it starts from, the link back to the merge that
 * opened it (null for the first root), the structure of lines collected while walking, the
 * connection to a node that had already walked the older history, and the merge roots it opened.
 */
final class WalkNode {
    @NotNull
    final RevCommit commit;
    @NotNull
    final FilePath path;
    @Nullable
    final Link2 link;
    @Nullable
    Link2 connection;
    /**
     * The constructor does not set it, so it is null until the walk assigns it.
     */
    Structure structure;
    final List<WalkNode> children = new ArrayList<>();

    WalkNode(@NotNull RevCommit commit, @NotNull FilePath path, @Nullable Link2 link, @Nullable Link2 connection) {
        this.commit = commit;
        this.path = path;
        this.link = link;
        this.connection = connection;
    }

    @Override
    public String toString() {
        // JGit's RevCommit.name() gives the commit's hex id, so the result is that id, a colon and
        // the path's string form.
        return commit.name() + ":" + path;
    }
}
