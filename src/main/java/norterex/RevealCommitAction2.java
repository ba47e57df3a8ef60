/*
 * Reacts to a selected commit request by running a "Reveal Commit" progress task with two true
 * flags. That task loads through the node loader, and failures go to an error handler bound to the
 * same action context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RevealCommitAction2 implements CommitSelectionListener {
    final GraphNodeLoader executor;
    private final Config2 repository;
    final ActionContext context;

    public RevealCommitAction2(GraphNodeLoader executor, Config2 repository, ActionContext context) {
        this.executor = executor;
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void onSelect(@NotNull SelectionRequest request) {
        TaskProgress.run(new RevealCommitTask(this, request), repository, "Reveal Commit", true, true, new ActionErrorHandler(context), context);
    }
}
