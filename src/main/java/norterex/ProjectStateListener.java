/*
 * Brackets each project state change: beforeChange adjusts usage with true and afterChange with
 * false, both under the same shared key, so the two calls are expected in pairs.
 */
package norterex;

final class ProjectStateListener implements StateLifecycleListener {
  public static final Object PROJECT_STATE_KEY = "Project State";

  private final ItemStateTracker callback;

  public static void register(ProjectStateManager listeners, ItemStateTracker callback) {
    listeners.addListener(new ProjectStateListener(callback));
  }

  private ProjectStateListener(ItemStateTracker callback) {
    this.callback = callback;
  }

  @Override
  public void beforeChange() {
    callback.adjustUsage(true, PROJECT_STATE_KEY);
  }

  @Override
  public void afterChange() {
    callback.adjustUsage(false, PROJECT_STATE_KEY);
  }
}
