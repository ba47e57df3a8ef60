/*
 * Squashes a linear run of commits into one commit carrying the given message, and replays the
 * other listed commits unchanged. collectCommits walks from the start commit along first parents
 * until it reaches the end commit, gathers every id it passes and rejects merges. rewriteCommits
 * then replays the list through a CommitPicker. It picks commits normally until it meets the end
 * commit, folds each later one into that commit, and finishes the squash when it reaches the start
 * commit. This relies on the end commit coming before the start commit in the list.
 */
package norterex;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CherryPickSquashOperation extends RewriteOperation {
    private final RevisionId start;
    private final RevisionId end;
    private final String message;

    public CherryPickSquashOperation(@NotNull final HgRepository ref, @NotNull final RevisionId start, final RevisionId end, @NotNull final String message, @NotNull final AbstractOutgoingPanel abstractOutgoingPanel) {
        super(ref, abstractOutgoingPanel);
        this.start = start;
        this.end = end;
        this.message = message;
        // A one-commit run is rejected. With start equal to end, rewriteCommits would switch to
        // folding at that commit and never meet start again to finish it.
        Preconditions.checkState(!start.equals(end));
    }

    @NotNull
    @Override
    protected final Pair collectCommits(@NotNull final Repository5 executor) throws ProcessException {
        this.checkReachable(executor, this.start, this.end);
        final HashSet<RevisionId> set = new HashSet<RevisionId>();
        // For a chain end <- A <- start, the walk visits start, then A, then end, and the set
        // becomes {start, A, end}.
        CommitRecord revision = executor.getRevision(executor.getRevisionNumber(this.start));
        set.add(revision.getId());
        while (!revision.getId().equals(this.end)) {
            final HgLogEntry revision2 = this.findRevision(revision.getId(), executor);
            // Only first parents are followed, so a commit with two parents inside the run cannot
            // be folded.
            if (revision2.getSecondParent() != null) {
                throw new ProcessException("Can't squash a merge commit.");
            }
            // Reaching a commit with no first parent means end is not on start's first-parent
            // line.
            if (revision2.getFirstParent() == null) {
                throw new ProcessException("Commit " + this.end + " not found.");
            }
            revision = executor.getRevision(executor.getRevisionNumber(revision2.getFirstParent()));
            set.add(revision.getId());
        }
        return new Pair(new Pair(set, true), null);
    }

    @Override
    protected RevisionId rewriteCommits(@NotNull final List list, @NotNull final CommitPicker commitPicker, final Object o, @NotNull final HgSession session, @NotNull final OutputListener outputListener, @NotNull final Flags flags) throws ProcessException {
        // Holds the head returned when the squash finishes at start. It stays null if start is
        // never reached while folding.
        RevisionId newHead = null;
        boolean squashing = false;
        // from the end commit on, every commit is folded into one until the start commit is reached
        for (final RevisionId objectId : (Iterable<RevisionId>) new ListIterable(list, flags)) {
            flags.log(Messages.get("Cherry picking " + ShaShortener.shorten(objectId)));
            if (squashing) {
                commitPicker.pickAs(objectId, this.message, outputListener);
                if (!objectId.equals(this.start)) {
                    continue;
                }
                // newHead is the head right after the squashed commit, not after the commits
                // replayed later.
                newHead = commitPicker.finish(outputListener);
                squashing = false;
            } else {
                // The end commit is pushed but not finished, so the following patches can fold
                // into it.
                commitPicker.pick(objectId, outputListener);
                if (objectId.equals(this.end)) {
                    squashing = true;
                }
                if (squashing) {
                    continue;
                }
                commitPicker.finish(outputListener);
            }
        }
        return newHead;
    }
}
