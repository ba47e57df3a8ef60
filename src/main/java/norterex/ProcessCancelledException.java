/*
 * ProcessException used when a running command is cancelled; the message is always "Cancelled".
 */
package norterex;

public class ProcessCancelledException extends ProcessException {

    public ProcessCancelledException() {
        super("Cancelled");
    }

    public ProcessCancelledException(Throwable cause) {
        super("Cancelled", cause);
    }
}
