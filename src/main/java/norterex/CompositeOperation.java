/*
 * Runs several commands one after another against one repository opener and merges their outcomes.
 * getKinds returns the union of every child's kinds. execute runs the children in array order,
 * giving each its own slice of the progress range, and gathers the non-null handlers into one
 * CompositeResultsHandler.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class CompositeOperation implements NorteRexCommands<RepositoryOpener> {
	@NotNull
	private final NorteRexCommands[] operations;

	public CompositeOperation(@NotNull NorteRexCommands... operations) {
		this.operations = operations;
	}

	@NotNull
	@Override
	public Set getKinds() {
		// A set, so a kind reported by several children appears once.
		Set keys = new HashSet();
		for (NorteRexCommands operation : this.operations)
			keys.addAll(operation.getKinds());
		return keys;
	}

	@Override
	public ActionHandler execute(@NotNull RepositoryOpener opener, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
		List results = new ArrayList();

		int i = 0;
		for (NorteRexCommands operation : this.operations) {
			// Child i gets slot i of operations.length; for example, the second of three children
			// gets index 1 of 3. A ProcessException from any child skips the rest.
			ActionHandler handler = operation.execute(opener, reporter, context, ProgressRange.of(flags, i++, this.operations.length), cancel);
			// Children that return null contribute nothing to the composite.
			if (handler != null)
				results.add(handler);
		}
		return new CompositeResultsHandler(this, results);
	}
}
