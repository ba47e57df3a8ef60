/*
 * Connects tree state notifications to a LogModel: each stateChanged call runs the owner's reload
 * at once, on the notifying thread.
 */
package norterex;

/**
 * Reloads the model whenever the tree state changes.
 */
class LogReloadListener implements StateListener {
  final LogModel owner;

  LogReloadListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged() {
    owner.reload();
  }
}
