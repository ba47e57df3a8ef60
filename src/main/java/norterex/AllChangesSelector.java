/*
 * Change predicate whose accept returns true for every entry; ChangeCollection.getFileCollection
 * passes it so that every entry's descriptor is collected.
 */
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
    public boolean accept(IndexRecord indexRecord, StatusSummary worktreeInfo, WorkTreeStatus worktreeState) {
        return true;
    }
}
