/*
 * Background task for ApplicabilityCheckedAction. After checking its arguments, it builds
 * WorkingCopy objects from the presenter's selected items and the action's repository, and returns
 * a handler carrying that set.
 */
package norterex;

import java.util.Set;

class ApplicabilityCheckJob extends RepositoryTask {
	final ApplicabilityCheckedAction action;

	ApplicabilityCheckJob(ApplicabilityCheckedAction action, ParentWindow owner) {
		super(owner);
		this.action = action;
	}

	@Override
	protected ActionHandler execute(Flags executionMode, CancelToken cancelToken, ActionContext context) throws ProcessException {
		if (executionMode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (cancelToken == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			// This step only collects the working copies. The returned ApplicabilityFailureHandler
			// decides whether the action still applies.
			Set repositories = WorkingCopy.createAll(this.action.presenter.getSelectedItems(), this.action.context.getRepository());
			return new ApplicabilityFailureHandler(this, repositories);
		}
	}
}
