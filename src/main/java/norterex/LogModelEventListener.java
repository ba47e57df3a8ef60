package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Progress and finish events come off the UI thread, so they schedule a deferred reload; plain
 * repository events are ignored.
 */
class LogModelEventListener implements EventListener {
  final LogModel owner;

  LogModelEventListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(@NotNull RepositoryEvent event) {
  }

  public void onFinished(@NotNull TrackedItem metadata) {
    owner.scheduleRefresh();
  }

  @Override
  public void onProgress(@NotNull ProgressEvent event) {
    owner.scheduleRefresh();
  }

  @Override
  public void onEvent(@NotNull RepositoryEvent event, @NotNull EventContext context) {
  }

  @Override
  public void onFinished(FinishEvent event) {
    // The finish event is cast to TrackedItem, so any other event type throws ClassCastException.
    onFinished((TrackedItem) event);
  }
}
