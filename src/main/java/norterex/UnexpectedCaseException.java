/*
 * IllegalStateException subclass whose only constructor always uses the same fixed message.
 */
package norterex;

/**
 * Thrown where a switch or branch reaches a case that the code does not expect.
 */
public class UnexpectedCaseException extends IllegalStateException {

    public UnexpectedCaseException() {
        super("Unexpected case");
    }
}
