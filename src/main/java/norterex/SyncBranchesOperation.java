/*
 * Starts a sync over a set of branches once they pass the head check, beginning the syncNext chain
 * with an empty result map.
 */
package norterex;

import java.util.HashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SyncBranchesOperation extends ApplicableOperation {

    final SyncAction outer;

    SyncBranchesOperation(SyncAction action, Set branchSet, LogModel model,
            AppliedContext spec, OperationContext parentAction,
            ActionItem actionItem) {

        super(branchSet, model, spec, parentAction, actionItem);
        outer = action;
    }

    @Override
    protected boolean isApplicable(@NotNull Set branches) {
        
        ActionContext rc = outer.context.getActionContext();

        // Returns true whether or not the heads are valid; an invalid set simply skips the sync.
        if (!RepositoryOperations2.checkValidHeads(branches,
                SyncTexts.getSynchronizeName(), rc)) {
            return true;
        }
        outer.syncNext(branches.iterator(), rc, new HashMap());
        return true;
    }
}
