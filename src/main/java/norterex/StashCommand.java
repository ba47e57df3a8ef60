/*
 * Drives git stash save, apply or pop, and drop against the stash list read through
 * GitBranchListing. Save finds the stash it created by comparing commit ids before and after the
 * command. Apply and drop map a commit id back to that stash's description, which becomes git's
 * argument. Each lookup re-reads the list, so it reflects the stashes at call time.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StashCommand extends GitPathOperation {

    private final LocalRepository2 stashes;

    public StashCommand(
            @NotNull final RepositoryFileMapper fileMapper,
            @NotNull final GitExecutable executable,
            @NotNull final LocalRepository2 stashes) {
        super(fileMapper, executable);
        this.stashes = stashes;
    }

    public StashEntry2 save(final boolean keepIndex,
                            final boolean includeUntracked,
                            final String message,
                            @NotNull final OutputListener listener) throws ProcessException {
        // remember the existing stashes to identify the new one afterwards
        final Set stashShas = new HashSet();
        // Snapshot of the commit ids present before saving.
        for (StashEntry2 stash : GitBranchListing.listStashes(stashes)) {
            stashShas.add(stash.getCommit().getId());
        }

        final List args = new ArrayList();

        args.add("save");
        if (keepIndex) {
            args.add("--keep-index");
        }

        if (includeUntracked) {
            args.add("--include-untracked");
        }

        // A null message leaves the stash description to git's default.
        if (message != null) {
            args.add(message);
        }

        runSimple(
                "stash",
                args,
                listener
        );

        // The first entry whose commit id was not in the snapshot is taken as the new stash.
        for (StashEntry2 stash : GitBranchListing.listStashes(stashes)) {
            if (!stashShas.contains(stash.getCommit().getId())) {
                final String ref = stash.getDescription();
                // The new stash must be the top entry, with a description containing "@{0}". A
                // description such as "stash@{1}" throws rather than returning a possibly wrong
                // entry.
                if (!ref.contains("@{0}")) {
                    throw new ProcessException("Could not reliably determine stash ID.");
                }

                return stash;
            }
        }
        // Null when no new entry appears, for example when git had no local changes to stash.
        return null;
    }

    public void applyStash(final RevisionId stash,
                           final boolean restoreIndex,
                           final boolean drop,
                           @NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();

        // With drop, "pop" removes the stash after applying it; otherwise "apply" keeps it.
        if (drop) {
            args.add("pop");
        } else {
            args.add("apply");
        }

        // --index also restores what was staged, not only the working tree changes.
        if (restoreIndex) {
            args.add("--index");
        }

        // Throws ProcessException before git runs if the commit is not in the current stash list.
        args.add(findStashRef(stash, stashes));

        runSimple(
                "stash",
                args,
                listener
        );
    }

    public void dropStash(final RevisionId stash,
                          @NotNull final OutputListener listener) throws ProcessException {
        final List args = new ArrayList();

        args.add("drop");
        args.add(findStashRef(stash, stashes));

        runSimple(
                "stash",
                args,
                listener
        );
    }

    private static String findStashRef(
            final RevisionId stashCommit,
            final LocalRepository2 stashes) throws ProcessException {
        final List entries = GitBranchListing.listStashes(stashes);
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
            final StashEntry2 entry = (StashEntry2) iterator.next();
            // Compares each entry's commit id with the given RevisionId and returns the
            // description of the first match.
            if (entry.getCommit().getId().equals(stashCommit)) {
                return entry.getDescription();
            }
        }

        throw new ProcessException("Couldn't not find stash '" + stashCommit + "' in reflog.");
    }

}
