/*
 * ApplicableOperation whose applicability check calls PushTask2.pushBranches, so the check itself
 * may open the push dialog. A false result means the set is neither fast-forwardable nor up to
 * date.
 */
package norterex;

import java.util.Set;

class PushApplicableOperation extends ApplicableOperation {
    final PushTask2 owner;

    PushApplicableOperation(PushTask2 owner, Set set, LogModel logModel,
                            AppliedContext context, OperationContext operationContext,
                            ActionItem actionItem) {
        super(set, logModel, context, operationContext, actionItem);
        this.owner = owner;
    }

    @Override
    protected boolean isApplicable(Set set) {
        if (set == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return this.owner.pushBranches(set);
        }
    }
}
