/*
 * Applicability check used to finish a release when no refs are selected. It reads the first
 * branch in the set, and only when that branch's head is a release does it start runFinish and
 * report true.
 */
package norterex;

import java.util.Set;

class FinishReleaseSelection extends ApplicableOperation {
	final FinishReleaseAction owner;

	FinishReleaseSelection(FinishReleaseAction action, Set set, LogModel model,
			AppliedContext spec,
			OperationContext operationContext, ActionItem item) {
		super(set, model, spec, operationContext, item);
		owner = action;
	}

	@Override
	protected boolean isApplicable(Set set) {
		if (set == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { Integer.valueOf(0) }));
		}

		// Only the first element is read; with an empty set, next() throws NoSuchElementException.
		BranchContext branch = (BranchContext) set.iterator().next();
		RefName ref = branch.getHead();

		if (ref == null) {
			return false;
		}

		GitFlowConfig config = branch.getStatusInfo();

		if ((config != null) && config.isRelease(ref)) {
			// Passes a null name, since no log entry supplies one.
			owner.runFinish(branch, ref, null);

			return true;
		}

		return false;
	}
}
