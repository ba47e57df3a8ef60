package norterex;

/**
 * Reloads the model whenever the tree state changes.
 */
class StateChangeListener2 implements StateListener {
  final LogModel owner;

  StateChangeListener2(LogModel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged() {
    owner.reload();
  }
}
