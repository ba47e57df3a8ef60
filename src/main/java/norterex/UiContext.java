package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The window context of a view that also runs its own tasks: the owner of its dialogs and the queue
 * its background tasks go to.
 */
public interface UiContext extends AppliedContext {

  /**
   * The queue the view's background tasks are submitted to.
   */
  @NotNull
  CommandSetMarker getTaskQueue();

  /**
   * The owner of the dialogs that the view opens.
   */
  @NotNull
  ActionContext getDialogs();
}
