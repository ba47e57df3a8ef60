/*
 * Holds one link of a blame walk as four non-null final values set once in the constructor: the
 * walk node, the commit, the file's path at that commit, and the file's revision there.
 */
package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * A link of the blame walk from one root to another root's walk: the node that walked the commit,
 * the commit and the file's path there, and the revision of the file at that commit.
 */
final class Link2 {
    @NotNull
    final WalkNode node;
    @NotNull
    final RevCommit commit;
    @NotNull
    final FilePath path;
    @NotNull
    final Revision revision;

    Link2(@NotNull WalkNode node, @NotNull RevCommit commit, @NotNull FilePath path, @NotNull Revision revision) {
        this.node = node;
        this.commit = commit;
        this.path = path;
        this.revision = revision;
    }
}
