/*
 * ActionHandler that runs each compare view in list order against the same context. An empty list
 * does nothing.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CompositeDiffRequest implements ActionHandler {
    final List viewers;

    CompositeDiffRequest(List viewers) {
        this.viewers = viewers;
    }

    @Override
    public void run(@NotNull ActionContext context) {
        for (ActionHandler viewer : (List<ActionHandler>) viewers) {
            viewer.run(context);
        }
    }
}
