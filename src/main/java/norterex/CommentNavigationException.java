/*
 * Carries only a message; it adds no fields of its own to ProcessException.
 */
package norterex;

/**
 * Reports that jumping to a commit or comment could not finish, for example because the view it
 * waits for did not get ready in time.
 */
public class CommentNavigationException extends ProcessException {

    public CommentNavigationException(String message) {
        super(message);
    }
}
