package norterex;

/**
 * Criterion accepting any change.
 */
class AllChangesSelector implements ChangePredicate {
    final ChangeCollection changes;

    AllChangesSelector(ChangeCollection changes) {
        this.changes = changes;
    }

    @Override
    public boolean accept(IndexRecord indexRecord, StatusFlags worktreeInfo, WorkTreeStatus worktreeState) {
        return true;
    }
}
