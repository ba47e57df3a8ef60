/*
 * An unchecked exception offering message, cause, and message-with-cause constructors; as a
 * RuntimeException it needs no throws clause.
 */
package norterex;

/**
 * Signals that a task, such as running an external command, failed; unchecked, so cancellation
 * ({@link CancelledException}) can leave any method.
 */
public class TaskException extends RuntimeException {

    public TaskException(String message) {
        super(message);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
