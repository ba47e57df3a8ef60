/*
 * Result of an OpenTask that runs, in list order, every per-file handler the task collected, each
 * against the same action context.
 */
package norterex;

import java.util.List;

class OpenResult implements ActionHandler {

    /**
     * The list holds ActionHandler instances and is cast to that type when iterated.
     */
    final List results;
    final OpenTask owner;

    OpenResult(OpenTask owner, List results) {
        this.owner = owner;
        this.results = results;
    }

    @Override
    public void run(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // If one handler throws, the later handlers in the list do not run.
        for (ActionHandler actionHandler : (List<ActionHandler>) this.results)
            actionHandler.run(context);
    }
}
