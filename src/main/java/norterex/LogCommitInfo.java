package norterex;

import java.util.Set;

/**
 * Supplies known commit depths and parents to {@link LogGraph}; as an {@link EntryVisitor} it also receives each log
 * entry.
 */
public interface LogCommitInfo extends EntryVisitor {
    /**
     * May be null when no depth is known yet; LogGraph then never skips the walk.
     */
    Integer getCurrentDepth();

    Set getParents(RevisionId commit);

    /**
     * Null means the depth is unknown, and LogGraph then starts the log at the child commit.
     */
    Integer getDepth(RevisionId commit);

    /**
     * @param time
     *          Number of milliseconds since January 1, 1970.
     */
    int timeToDepth(long time);
}
