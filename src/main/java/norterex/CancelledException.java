/*
 * A TaskException with a fixed message, so callers tell a cancellation apart from other failures
 * by its type.
 */
package norterex;

/**
 * Signals that a running task or scan was cancelled; the message is always "Cancelled".
 */
public class CancelledException extends TaskException {

    public CancelledException() {
        super("Cancelled");
    }
}
