/*
 * Unchecked exception for model data whose parts disagree with each other.
 */
package norterex;

/**
 * Model data that contradicts itself, such as a child that does not lie under its parent's path.
 */
public class InconsistencyException extends NorteRexRuntimeException {

  public InconsistencyException(String message) {
    super(message);
  }
}
