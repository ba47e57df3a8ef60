/*
 * Wraps an owner object and its ActionContext: the context is returned as dialog owner and given
 * to each handler, and the owner only names the sink in toString.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

import org.jetbrains.annotations.NotNull;

/**
 * The parent window of the tasks that a window or view (the owner) starts: the problems they
 * report and their other dialogs open in the owner's action context, and their results are
 * applied on that context's display thread.
 */
public final class TaskProblemSink implements ParentWindow {
  @NotNull
  private final Object owner;
  @NotNull
  private final ActionContext context;

  public TaskProblemSink(@NotNull Object owner, @NotNull ActionContext context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  @NotNull
  public ActionContext getDialogOwner() {
    return context;
  }

  /** Applies the result on the context's display thread, later when called from another thread. */
  @Override
  public void show(@NotNull final ActionHandler handler) {
    // The context finds its shell on the display thread only, so another thread doesn't ask it.
    if (SwtThreads.isSwtThread()) {
      // On the display thread the handler runs at once, before show returns.
      handler.run(context);
    } else {
      // runAsync queues the handler, so show returns before it runs when called off the display
      // thread.
      SwtThreads.runAsync(() -> handler.run(context));
    }
  }

  @Override
  public String toString() {
    return "TaskProblemSink[" + owner + "]";
  }
}
