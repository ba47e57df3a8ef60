/*
 * A single callback for watchers that must redo everything they derived from the model.
 */
package norterex;

/**
 * Told when the state of a model it watches changed as a whole, for instance after the tree was
 * reloaded.
 */
public interface StateListener {

  void stateChanged();
}
