/*
 * Turns model events into deferred reloads: finished, node-changed, event and sub-event callbacks
 * call scheduleRefresh, while change and progress callbacks do nothing. scheduleRefresh checks
 * that it is not running on the SWT thread.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogModelEventListener implements ModelListener {
  final LogModel owner;

  LogModelEventListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void fireChanged(@NotNull RepositoryEvent event) {
  }

  public void onFinished(@NotNull TrackedItem metadata) {
    owner.scheduleRefresh();
  }

  @Override
  public void fireEvent(@NotNull NodeWithItems event) {
    owner.scheduleRefresh();
  }

  @Override
  public void fireProgress(@NotNull RepositoryEvent event, @NotNull EventContext context) {
  }

  @Override
  public void fireNodeChanged(ConfigurableItem event) {
    // The cast requires node-changed events to be TrackedItem instances.
    onFinished((TrackedItem) event);
  }

  @Override
  public void fireSubEvent(@NotNull NodeData event) {
    owner.scheduleRefresh();
  }
}
