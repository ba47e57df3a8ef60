/*
 * Runtime wrapper whose only constructor keeps the given throwable as its cause.
 */
package norterex;

/**
 * Carries a checked exception through a path that cannot declare it.
 */
public class UncheckedException extends RuntimeException {

    public UncheckedException(Throwable cause) {
        super(cause);
    }
}
