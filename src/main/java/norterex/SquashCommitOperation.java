/*
 * Moves one commit to sit just before an insertion point and replays the affected commits.
 * collectCommits picks the ids to rewrite and the insertion point. The point is the target itself,
 * or, with searchParent, the target's child found by walking back from head. rewriteCommits skips
 * the moved commit at its old place and applies it just before the insertion point, or last when
 * there is none. Every pick is finished separately, so nothing is folded.
 */
package norterex;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class SquashCommitOperation extends RewriteOperation {
    private final RevisionId commit;
    private final RevisionId target;
    private final boolean searchParent;

    public SquashCommitOperation(@NotNull final HgRepository ref, @NotNull final RevisionId commit, @NotNull final RevisionId target, final boolean searchParent, @NotNull final MoveCommitSupport moveCommitSupport) {
        super(ref, moveCommitSupport);
        this.commit = commit;
        this.target = target;
        this.searchParent = searchParent;
    }

    @NotNull
    @Override
    protected final Pair collectCommits(@NotNull final Repository5 executor) throws ProcessException {
        this.checkReachable(executor, this.commit, this.target);
        final HashSet<RevisionId> set = new HashSet<RevisionId>();
        set.add(this.commit);
        // Fails at once if the target does not resolve to a revision.
        Preconditions.checkNotNull(executor.getRevision(executor.getRevisionNumber(this.target)));
        RevisionId insertBefore = null;
        // Without searchParent the commit goes directly before the target, so the target is
        // rewritten too.
        if (!this.searchParent) {
            set.add(this.target);
            insertBefore = this.target;
        } else {
            RevisionId current = executor.requireHead();
            // When head is the target, insertBefore stays null and the commit is applied after
            // everything else.
            if (!ObjectUtil.equal(this.target, current)) {
                // walk back from the head to the child of the target
                while (current != null) {
                    final HgLogEntry revision = this.findRevision(current, executor);
                    // A child reached through either parent counts.
                    if (this.target.equals(revision.getFirstParent()) || this.target.equals(revision.getSecondParent())) {
                        insertBefore = revision.getDetails();
                        break;
                    }
                    current = revision.getFirstParent();
                }
                // A null current means the walk passed the root without finding a child of target,
                // so the check fails.
                Preconditions.checkNotNull(current);
                Preconditions.checkNotNull(insertBefore);
                set.add(insertBefore);
            }
        }
        return new Pair(new Pair(set, true), insertBefore);
    }

    @Override
    protected RevisionId rewriteCommits(@NotNull final List list, @NotNull final CommitPicker commitPicker, final Object o, @NotNull final HgSession session, @NotNull final OutputListener outputListener, @NotNull final Flags flags) throws ProcessException {
        // The insertion point returned as the second element by collectCommits.
        final RevisionId insertBefore = (RevisionId) o;
        RevisionId newHead = null;
        for (final RevisionId id : (Iterable<RevisionId>) new ListIterable(list, flags)) {
            // Skipping the commit here removes it from its old position. For a list [A, B, X] with
            // insertBefore B, the result order is A, X, B.
            if (id.equals(this.commit)) {
                continue;
            }
            if (id.equals(insertBefore)) {
                flags.log(Messages.get("Applying " + ShaShortener.shorten(this.commit)));
                commitPicker.pick(this.commit, outputListener);
                commitPicker.finish(outputListener);
                // Records the head just after the moved commit, not the final head.
                newHead = session.getConnection().requireHead();
            }
            flags.log(Messages.get("Applying " + ShaShortener.shorten(id)));
            commitPicker.pick(id, outputListener);
            commitPicker.finish(outputListener);
        }
        // With no insertion point the commit is appended last, and the returned head is the final
        // one.
        if (insertBefore == null) {
            flags.log(Messages.get("Applying " + ShaShortener.shorten(this.commit)));
            commitPicker.pick(this.commit, outputListener);
            newHead = commitPicker.finish(outputListener);
        }
        return newHead;
    }
}
