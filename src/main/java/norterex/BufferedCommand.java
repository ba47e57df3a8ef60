/*
 * Collects a command's stderr and stdout lines into two newline-joined buffers while still
 * forwarding every callback to the wrapped listener. Subclasses feed the buffers through
 * appendError and appendOutput. After the command ends, newFailure turns whatever was buffered
 * into a CommandFailedException.
 */
package norterex;

public abstract class BufferedCommand
        extends ForwardingOutput {

    private final StringBuilder errorBuffer;

    private final StringBuilder outputBuffer;

    /**
     * The listener is handed to ForwardingOutput first, which already rejects null, so that check
     * fires before this one.
     */
    protected BufferedCommand(OutputListener listener) {
        super(listener);
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.errorBuffer = new StringBuilder();
        this.outputBuffer = new StringBuilder();
    }

    /**
     * Returns everything passed to appendError, or null when nothing was appended, so callers can
     * tell "no error text" apart from an empty string.
     */
    public String getErrorText(int code) {
        if (this.errorBuffer.length() > 0) {
            return this.errorBuffer.toString();
        }
        return null;
    }

    public String getOutputText() {
        if (this.outputBuffer.length() > 0) {
            return this.outputBuffer.toString();
        }
        return null;
    }

    /**
     * A newline goes in only between entries, so appending "a" and then "b" gives "a\nb" with no
     * leading or trailing separator.
     */
    protected final void appendError(String line) {
        if (this.errorBuffer.length() > 0) {
            this.errorBuffer.append('\n');
        }
        this.errorBuffer.append(line);
    }

    protected final void appendOutput(String line) {
        if (this.outputBuffer.length() > 0) {
            this.outputBuffer.append('\n');
        }
        this.outputBuffer.append(line);
    }

    /**
     * The buffered error text becomes the message when there is any. Otherwise a generic one is
     * built; for example ("cmd", 128) gives "cmd failed (return code 128)". The buffered output
     * text, which may be null, is passed on as the exception's error output.
     */
    public final CommandFailedException newFailure(String commandName, int returnCode) {
        String message = getErrorText(returnCode);
        if (message == null) {
            message = commandName + " failed (return code " + returnCode + ")";
        }
        return new CommandFailedException(message, getOutputText());
    }
}
