/*
 * Holds one stash's entry, its parent log entries and the commit load passes in, which is the
 * stash's base commit. The private constructor rejects null for all three values. The package
 * constructor adds a StashToken parameter that it never reads, so callers such as load can pass
 * null for it.
 */
package norterex;

import java.util.List;

class StashRecord {
    final RevisionId commit; 
    final StashEntry2 stashEntry;
    final List parents;

    private StashRecord(RevisionId commit, StashEntry2 stashEntry, List parents) { 
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (stashEntry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",  1));
        }
        if (parents == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",  2));
        }

        this.commit = commit;
        this.stashEntry = stashEntry;
        this.parents = parents;
    }

    StashRecord(RevisionId commit, StashEntry2 stashEntry, List parents, StashToken token) {
       this(commit, stashEntry, parents);
    }
}
