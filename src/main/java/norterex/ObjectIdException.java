/*
 * Unchecked, so it propagates without throws clauses; the two-argument form keeps the underlying
 * exception as its cause.
 */
package norterex;

/**
 * Thrown when the program finds its own objects in a state that should not occur, such as
 * duplicate tree nodes or a stream shorter than its stated size.
 */
public class ObjectIdException extends RuntimeException {
  public ObjectIdException(String message) {
    super(message);
  }

  public ObjectIdException(String message, Throwable cause) {
    super(message, cause);
  }
}
