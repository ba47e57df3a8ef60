/*
 * Handles drag and drop for the table of outgoing commits. A drop moves the dragged commit
 * relative to other commits on the same branch. A squash folds it into the commit at the row under
 * the pointer. Both paths end in controller.applyChanges with a PrefixFilter label; the last
 * boolean argument is false for a move and true for a squash.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitMoveController implements DragHandler, DragDropHandler {
    private final AbstractOutgoingPanel controller;

    public CommitMoveController(@NotNull AbstractOutgoingPanel controller) {
        this.controller = controller;
    }

    @Override
    public int getOperations() {
        return -1;
    }

    @NotNull
    @Override
    public CellRow getDropResult(List objects, int flags) {
        // A result is produced only for exactly one dragged object whose isMerge is true; every
        // other case gives CellRow.NONE.
        if (objects.size() != 1) {
            return CellRow.NONE;
        }
        OutgoingCommit draggedCommit = (OutgoingCommit) objects.get(0);
        if (!draggedCommit.isMerge()) {
            return CellRow.NONE;
        }
        return CellRow.of(objects);
    }

    @Nullable
    @Override
    public DragSource getDragSource() {
        return null;
    }

    @Override
    public boolean canDrop(@NotNull List targets, int row) {
        if (targets.size() != 1) return false;
        Object target = targets.get(0);
        if (!(target instanceof OutgoingCommit)) {
            return false;
        }
        OutgoingCommit draggedCommit = (OutgoingCommit) target;
        // The row is resolved against commits on the dragged commit's branch only; commits on
        // other branches do not affect the target.
        Pair dropTarget = findMoveTarget(draggedCommit, row, this.controller.getTable().getCommits());
        if (dropTarget == null) {
            return false;
        }
        OutgoingCommit targetCommit = (OutgoingCommit) dropTarget.getSecond();
        // A null second element means no same-branch commit lies before the row, as when dropping
        // at the top, and that case is accepted.
        if (targetCommit == null) return true;
        return targetCommit.isMerge();
    }

    @Override
    public void drop(@NotNull List targets, int row) {
        Preconditions.checkArgument(targets.size() == 1);
        OutgoingCommit draggedCommit = (OutgoingCommit) targets.get(0);
        Pair dropTarget = findMoveTarget(draggedCommit, row, this.controller.getTable().getCommits());
        if (dropTarget == null) {
            return;
        }
        RevisionId anchorId = draggedCommit.getId();
        OutgoingCommit targetCommit = (OutgoingCommit) dropTarget.getSecond();
        OutgoingCommit afterCommit = (OutgoingCommit) dropTarget.getFirst();
        RevisionId referenceId;
        boolean moveAfter;
        // A null first element means the row is past every same-branch commit. Example: with
        // same-branch commits A, B and C at rows 0, 2 and 4, dropping A at row 5 uses C as
        // reference with moveAfter false. Dropping C at row 0 uses A with moveAfter true.
        if (afterCommit == null) {
            // findMoveTarget only returns a null first element together with a non-null second
            // one, so this check holds here.
            referenceId = ((OutgoingCommit) Preconditions.checkNotNull(targetCommit)).getId();
            moveAfter = false;
        } else {
            referenceId = afterCommit.getId();
            moveAfter = true;
        }
        this.controller.applyChanges(draggedCommit.getBranch(), anchorId, referenceId, moveAfter, draggedCommit,
                targetCommit, false, new PrefixFilter("Move Commit"));
    }

    @Override
    public boolean canSquash(@NotNull List targets, int startRow, int endRow) {
        // Squashing needs reordering to be allowed, a single OutgoingCommit, and a different in-range row
        // whose commit has an equal group first element.
        if (!this.controller.canReorder()) return false;
        if (targets.size() != 1) return false;
        Object target = targets.get(0);
        if (!(target instanceof OutgoingCommit)) {
            return false;
        }
        OutgoingCommit commit = (OutgoingCommit) target;
        List commits = this.controller.getTable().getCommits();
        // A start row outside the table rejects the squash before the list is indexed.
        if (startRow < 0 || startRow >= commits.size()) return false;
        // A commit cannot be squashed onto itself.
        if (startRow == commits.indexOf(commit)) return false;
        OutgoingCommit commit2 = (OutgoingCommit) commits.get(startRow);
        Pair group1 = commit.getGroup();
        Pair group2 = commit2.getGroup();
        // Only commits whose groups have equal first elements can be squashed together.
        if (!ObjectUtil.equal((Object) group1.getFirst(), (Object) group2.getFirst())) {
            return false;
        }
        OutgoingCommit squashTarget = findSquashTarget(commit, startRow, commits);
        if (squashTarget == null) return false;
        return squashTarget.isMerge();
    }

    @Override
    public void squash(@NotNull List targets, int startRow, int endRow) {
        Preconditions.checkArgument(targets.size() == 1);
        OutgoingCommit commit = (OutgoingCommit) targets.get(0);
        OutgoingCommit squashTarget = findSquashTarget(commit, startRow, this.controller.getTable().getCommits());
        if (squashTarget == null) {
            return;
        }
        RevisionId parentId = squashTarget.getId();
        // The squash target's id serves as reference with moveAfter true, and the true squash flag
        // tells applyChanges to merge the two commits.
        this.controller.applyChanges(commit.getBranch(), commit.getId(), parentId, true, commit, squashTarget, true,
                new PrefixFilter("Move and Squash Commit"));
    }

    // Returns the pair (first same-branch commit at or after the row, last same-branch commit before it).
    private static Pair findMoveTarget(OutgoingCommit commit, int row, List commits) {
        RepositoryFileMapper branch = commit.getBranch();
        OutgoingCommit targetCommit = null;
        for (int i = 0; i < commits.size(); ++i) {
            OutgoingCommit otherCommit = (OutgoingCommit) commits.get(i);
            if (otherCommit.getBranch() != branch) continue;
            // Example: with same-branch commits A, B and C at rows 0, 2 and 4 and B dragged, rows
            // 1 and 3 give null. Dropping directly before or after B would leave it where it is.
            if (i >= row) {
                return otherCommit != commit && targetCommit != commit ? new Pair(otherCommit, targetCommit) : null;
            }
            targetCommit = otherCommit;
        }
        return targetCommit != null && targetCommit != commit ? new Pair(null, targetCommit) : null;
    }

    @Nullable
    private static OutgoingCommit findSquashTarget(OutgoingCommit commit, int row, List commits) {
        RepositoryFileMapper mapper = commit.getBranch();
        // Only the entry at the row itself can match, so this returns the commit at that row when
        // it is on the same branch and is not the dragged commit. A negative row skips the loop
        // and gives null.
        for (int i = 0; i < Math.min(row + 1, commits.size()); ++i) {
            OutgoingCommit c = (OutgoingCommit) commits.get(i);
            if (c.getBranch() != mapper || i != row)
                continue;
            return c != commit ? c : null;
        }
        return null;
    }
}
