/*
 * Subclasses supply the work and the failure hook. The name and target are fixed at construction
 * and readable within the package. perform also gets a target as a parameter, next to the
 * executor's input, reporter, context, flags and cancel token.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action performed in the background on one repository entry, as PerformActionTask runs it:
 * keyed on the entry's root, logged by its name, and told of a failure before the failure is
 * passed on. (ActionBase, the first name of this owner, is the commit list actions' base.)
 */
abstract class PerformableAction {
	@NotNull
	final String name;
	@NotNull
	final RepositoryFile target;

	protected PerformableAction(@NotNull String name, @NotNull RepositoryFile target) {
		this.name = name;
		this.target = target;
	}

	/**
	 * Does the action's work on the target; input is what the executor was handed.
	 */
	protected abstract void perform(@NotNull RepositoryFile target, @NotNull Object input, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken token) throws ProcessException;

	/**
	 * Called when perform failed, before the failure reaches the executor's caller.
	 */
	protected abstract void onFailure();
}
