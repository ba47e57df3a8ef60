/*
 * Reads the repository's stashes and indexes the commits that make up each one. load checks that
 * the stash's own log entry has two or three parents, fetches the index entry and, when present,
 * the untracked entry, then records the stash under its commit together with its first parent and
 * the entries found. Any stash whose required entries can't be read is logged and left out. The
 * lookups then answer per commit from the three maps built by load, which are never changed
 * afterwards.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Stash commits shown in the log, keyed by the working tree commit of each stash.
final class StashEntries implements StashLookup {
    public static final StashEntries EMPTY = new StashEntries(
            Collections.emptyMap(),
            Collections.emptyMap(),
            UserIndex.create());

    /**
     * The second key's value is passed as the default for the first, and true is used when neither
     * is set.
     */
    private static final boolean SHOW_STASHES =
            ConfigReader.getBoolean("log.showStashes", ConfigReader.getBoolean("log.show-stashes", true));

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.stash");

    private final Map stashesByCommit;
    /**
     * Maps the commits of each stash part (working tree, index and untracked files) to the stash commit.
     */
    
    private final Map parentsByCommit;
    private final UserIndex index;

    public static StashEntries load(LocalRepository2 gitRepository, CommitWalker commitWalker, FilePath path) {
        if (gitRepository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (commitWalker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        }
        if (!SHOW_STASHES) {
            return EMPTY;
        }

        // Stashes are only loaded for the repository root; any narrower path gets the shared empty
        // instance.
        if (!path.isRoot()) {
            return EMPTY;
        }

        final Map stashesByCommit = new HashMap();
        final Map parentsByCommit = new HashMap();
        final UserIndex index = UserIndex.create();

        List stashes = GitBranchListing.listStashes(gitRepository);

        for (Iterator iterator = stashes.iterator(); iterator.hasNext();) {
            StashEntry2 stash = (StashEntry2) iterator.next();
            RevisionId commit = stash.getCommit().getId();

            // The stash's own log entry supplies its parent ids; a failed read makes this null and
            // drops the stash.
            GitLogEntry details = findStashLogEntry(commitWalker, commit);
            if (details == null) {
                LOG.warn("Working tree stash log entry for " + stash + " not found.");
                continue;
            }

            List parents = details.getParentIds();
            // Parent 0 is the base commit, parent 1 the index commit and an optional parent 2 the
            // untracked commit, so any other count is rejected.
            if (parents.size() < 2 || parents.size() > 3) {
                LOG.warn("Working tree stash log entry for " + stash + " has " + parents.size() + " parents.");
                continue;
            }

            RevisionId base = (RevisionId) parents.get(0);

            GitLogEntry indexDetails = findStashLogEntry(commitWalker, (RevisionId) parents.get(1));
            if (indexDetails == null) {
                LOG.warn("Index stash log entry for " + stash + " not found.");
                continue;
            }

            final List stashParents = new ArrayList();
            stashParents.add(details);
            stashParents.add(indexDetails);
            // A missing untracked entry is only logged; the stash is still kept with its own and
            // index entries.
            if (parents.size() == 3) {
                GitLogEntry untrackedDetails = findStashLogEntry(commitWalker, (RevisionId) parents.get(2));
                if (untrackedDetails == null) {
                    LOG.warn("Untracked stash log entry for " + stash + " not found.");
                } else {
                    stashParents.add(untrackedDetails);
                }
            }

            // The record's commit field holds the base commit, the stash commit's first parent,
            // not the stash commit itself.
            stashesByCommit.put(commit, new StashRecord(base, stash, stashParents, null));
            // Puts the stash commit under its base commit, which is what getRelatedCommits reads
            // back.
            index.put(base, commit);
            for (GitLogEntry parent : (List<GitLogEntry>) stashParents) {
                // The list holds the stash's own entry too, so its details are mapped to the stash
                // commit alongside the index and untracked ones.
                parentsByCommit.put(parent.getDetails(), commit);
            }
        }

        StashEntries stashEntriesByCommit = new StashEntries(stashesByCommit, parentsByCommit, index);
        if (stashEntriesByCommit == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return stashEntriesByCommit;
    }

    private StashEntries(Map stashesByCommit, Map parentsByCommit, UserIndex index) {
        if (stashesByCommit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",  0));
        }
        if (parentsByCommit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",  1));
        }
        if (index == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",  2));
        }

        this.stashesByCommit = stashesByCommit;
        this.parentsByCommit = parentsByCommit;
        this.index = index;
    }

    @Override
    public Set getCommits() {
        // HashMap key set is a live view of the map, not a copy.
        Set commit = stashesByCommit.keySet();
        if (commit == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return commit;
    }

    @Override
    public StashEntry2 getStashEntry(RevisionId commit) {
        StashRecord record = (StashRecord) stashesByCommit.get(commit);
        // Null for any commit that is not a loaded stash.
        return record == null ? null : record.stashEntry;
    }

    public RevisionId getWorkingCommit(RevisionId entryId) {
        if (entryId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        RevisionId stash = (RevisionId) parentsByCommit.get(entryId);
        // Two steps: a part's details map to the stash commit, whose record yields the base
        // commit; a key not among the parts gives null.
        return stash == null ? null : ((StashRecord) Preconditions.checkNotNull(stashesByCommit.get(stash))).commit;
    }

    public Collection getRelatedCommits(RevisionId commit) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        // Reads the index that load filled with each stash commit put under its base commit.
        Set related = index.get(commit);
        if (related == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return related;
    }
    
    public List getStashParents(RevisionId commit) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        StashRecord record = (StashRecord) stashesByCommit.get(commit);
        if (record == null) {
            // A commit that is not a loaded stash gives an empty list instead of null.
            List nullList = Collections.emptyList();
            if (nullList == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return nullList;
        }
        // Read-only view in load's order: the stash's own entry, the index entry, then the
        // untracked entry if found.
        List nonnullList = Collections.unmodifiableList(record.parents);
        if (nonnullList == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return nonnullList;
    }

    private static GitLogEntry findStashLogEntry(CommitWalker commitWalker, RevisionId id) {
        if (commitWalker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        try {
            return commitWalker.getCommit(id);
        } catch (ProcessException e) {
            // A ProcessException is logged and turned into null, which callers treat as a missing
            // entry.
            LOG.warn(e.getMessage());
            return null;
        }
    }
}
