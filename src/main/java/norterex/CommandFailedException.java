/*
 * Exception for a command that ran but failed, carrying a message plus the command's captured
 * text.
 */
package norterex;

public class CommandFailedException extends ProcessException {

    public CommandFailedException(String message, String errorOutput) {
        super(message, errorOutput);
    }
}
