/*
 * Change predicate whose accept returns true for every entry; ChangeCollection.getItems uses it to
 * collect every entry's descriptor.
 */
package norterex;

/**
 * Criterion accepting any change.
 */
class AllChangesPredicate implements ChangePredicate {
    final ChangeCollection changes;

    AllChangesPredicate(ChangeCollection changes) {
        this.changes = changes;
    }

    @Override
    public boolean accept(IndexRecord indexRecord, StatusSummary worktreeInfo, WorkTreeStatus worktreeState) {
        return true;
    }
}
