/*
 * Filter over a change's index entry, status summary and work tree state; true means the change is
 * chosen.
 */
package norterex;

/**
 * Criterion choosing changes of a change collection by their index entry, work tree status and
 * work tree kind.
 */
public interface ChangePredicate {
    boolean accept(IndexRecord indexRecord, StatusSummary worktreeInfo, WorkTreeStatus worktreeState);
}
