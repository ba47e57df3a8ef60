/*
 * Checks a commit selection before a cherry-pick or a revert, and throws InvalidFileException with
 * a message for the user when the selection can't be used. Returning normally means the selection
 * passed.
 */
package norterex;

import java.util.List;

public final class CherryPickRevertValidator {
    /**
     * A selection passes with one commit of any kind, or with several commits that each have at
     * most one link. For example, two commits where one has two links fail the second check, which
     * reaches hasMergeCommit only when the size test succeeds.
     */
    public static void validateCherryPick(final List selection) throws InvalidFileException {
        // An empty selection is rejected with a message telling the user what to select.
        if (selection.isEmpty()) {
            throw new InvalidFileException("Select the commit to be cherry-pick-merged into the Working Tree.");
        }

        // A merge commit can be cherry-picked only alone; several commits are allowed only if none
        // has more than one parent link.
        if (selection.size() > 1 && hasMergeCommit(selection)) {
            throw new InvalidFileException("It's only possible to either cherry-pick one merge commit or multiple simple commits. "
                    + "To cherry-pick-merge multiple merge commits, use this command multiple times.");
        }
    }

    public static void validateRevert(final List selection) throws InvalidFileException {
        if (selection.isEmpty()) {
            throw new InvalidFileException("Select the commit to be reverted into the Working Tree.");
        }

        // Revert accepts exactly one commit.
        if (selection.size() > 1) {
            throw new InvalidFileException("It's only possible to revert one commit at one time.");
        }
    }

    /**
     * Each element must be a StashEntryInfo, or the cast throws ClassCastException. The scan stops
     * at the first entry with two or more links, and an empty iterable yields false.
     */
    private static boolean hasMergeCommit(Iterable selection) {
        for (Object object : selection) {
            final StashEntryInfo info = (StashEntryInfo) object;
            // More than one link marks a merge commit.
            if (info.getLinks().size() > 1) return true;
        }
        return false;
    }
}
