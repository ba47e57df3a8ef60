/*
 * Checked exception for command failures that carries, besides the message, optional error output
 * from the process. Each constructor fills that field in its own way: left null, passed in
 * directly, taken from the cause's message, or taken from a ProcessIOException's details.
 */
package norterex;

public class ProcessException extends Exception {

    private final String errorOutput;

    public ProcessException() {
        this.errorOutput = null;
    }

    public ProcessException(String message) {
        super(message);
        this.errorOutput = null;
    }

    public ProcessException(String message, Throwable cause) {
        super(message, cause);
        // Here the error output is the cause's message, or null when there is no cause.
        this.errorOutput = (cause != null ? cause.getMessage() : null);
    }

    /**
     * The cause must not be null here, because its message is read to become this exception's
     * message.
     */
    public ProcessException(Throwable cause, String errorOutput) {
        super(cause.getMessage(), cause);
        this.errorOutput = errorOutput;
    }

    public ProcessException(Throwable cause, String message, String errorOutput) {
        super(message, cause);
        this.errorOutput = errorOutput;
    }

    public ProcessException(Throwable cause) {
        super(cause.getMessage(), cause);
        // Only a ProcessIOException supplies error output here, through its details; any other
        // cause leaves it null.
        this.errorOutput = ((cause instanceof ProcessIOException ? ((ProcessIOException) cause).getDetails() : null));
    }

    public ProcessException(String message, String errorOutput) {
        super(message);
        this.errorOutput = errorOutput;
    }

    public String getErrorOutput() {
        return this.errorOutput;
    }
}
