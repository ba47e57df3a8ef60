/*
 * Unchecked wrapper whose only constructor keeps the given throwable as its cause.
 */
package norterex;

/**
 * Wraps an exception that cannot happen in practice, such as a missing standard encoding or a
 * malformed built-in constant.
 */
public class UnexpectedFailure extends RuntimeException {

    public UnexpectedFailure(Throwable cause) {
        super(cause);
    }
}
