/*
 * Resolve actions for one conflicted file. confirmResolve and resolveExternally each open a
 * ConfirmDialog whose accept action calls markResolved(). That queues a ResolveTask for the single
 * source file under the "Resolve" prefix filter. markResolved(ActionContext) queues the same task
 * directly, with no dialog.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class ConflictResolver implements ConflictAction, GitOperations {

  private final RepositoryFile source;
  private final Cache queue;

  public ConflictResolver(RepositoryFile source, Cache queue) {
    this.source = source;
    this.queue = queue;
  }

  @Override
  public void confirmResolve(boolean confirm, @NotNull Runnable runnable, @NotNull ActionContext owner) {
    // On accept, ResolveConfirmAction queues the resolve task first and only then runs the
    // runnable.
    ConfirmDialog.show(
      "Resolve", "Do you want to mark the file as resolved?", "Marking the file as resolved is necessary to reset its conflict status.", ResolveText.getActionName(), "Don't Resolve", true, false, owner)
      .open(new ResolveConfirmAction(this, runnable));
  }

  @Override
  public void resolveExternally(@NotNull ActionContext owner) {
    (new ConfirmDialog("External Conflict Solver",
      "Do you want to mark the file as resolved?",
      "The external conflict solver has been started. After you have resolved the conflict, you may mark the file now as resolved to reset its conflict status.",
      ResolveText.getActionName(), false, null, owner)).open(new ResolveExternalAction(this));
  }

  final void markResolved() {
    // The task is only queued here, not run; its file list is an immutable one-element list
    // holding source.
    this.queue.register(new ResolveTask(Collections.singletonList(this.source)), new PrefixFilter("Resolve"));
  }

  @Override
  public void markResolved(@NotNull ActionContext context) {
    markResolved();
  }

}
