package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the children's handlers in the order the children ran.
 */
class CompositeAction2 implements ActionHandler {
	final List results;
	final CompositeOperation owner;

	CompositeAction2(CompositeOperation owner, List results) {
		this.owner = owner;
		this.results = results;
	}

	public void run(@NotNull ActionContext context) {
		for (ActionHandler handler : (List<ActionHandler>) this.results)
			handler.run(context);
	}
}
