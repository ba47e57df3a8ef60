/*
 * Adapts a PerformableAction to CommandExecutor. It reports the root of the action's target as its
 * only kind. When executed, it logs and then calls the action's perform with the action's own
 * target first and the execute target second. A ProcessException from perform makes the action's
 * onFailure run before the exception is rethrown, and a normal run returns null.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

class PerformActionTask implements CommandExecutor {
	final PerformableAction owner;

	PerformActionTask(final PerformableAction owner) {
		this.owner = owner;
	}

	@Override
	public Set getKinds() {
		final Set result = Collections.singleton(owner.target.getRoot());
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return result;
		}
	}

	@Override
	public ActionHandler execute(final Object target, final OperationReporter reporter, final ExecutionContext context, final Flags flags, final CancelToken token) throws ProcessException {
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (reporter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (flags == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else {
			log.info("Performing " + owner.name + " for " + owner.target);

			try {
				owner.perform(owner.target, target, reporter, context, flags, token);
				return null;
			} catch (ProcessException e) {
				// onFailure runs before the exception propagates, so the caller still receives the
				// original ProcessException.
				owner.onFailure();
				throw e;
			}
		}
	}
}
