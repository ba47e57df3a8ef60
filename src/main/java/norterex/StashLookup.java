/*
 * Looks up stash entries by commit and lists the stash commits.
 */
package norterex;

import java.util.Set;

public interface StashLookup {
    Set getCommits();
    StashEntry2 getStashEntry(RevisionId sha);
}
