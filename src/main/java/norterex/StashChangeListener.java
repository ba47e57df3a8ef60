package norterex;

/**
 * Reloads the model whenever the selection of the outgoing commits (the branch source) changes.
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
