package norterex;

/**
 * Reloads the model whenever the branch source state changes.
 */
class StashChangeListener implements StateListener {
  final LogModel owner;

  StashChangeListener(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged() {
    owner.reload();
  }
}
