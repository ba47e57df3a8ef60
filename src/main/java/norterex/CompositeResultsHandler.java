/*
 * Runs every stored ActionHandler with the same context, in list order.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the children's handlers in the order the children ran.
 */
class CompositeResultsHandler implements ActionHandler {
	final List results;
	final CompositeOperation owner;

	CompositeResultsHandler(CompositeOperation owner, List results) {
		this.owner = owner;
		this.results = results;
	}

	public void run(@NotNull ActionContext context) {
		// A handler that throws ends the loop, so the handlers after it do not run.
		for (ActionHandler handler : (List<ActionHandler>) this.results)
			handler.run(context);
	}
}
