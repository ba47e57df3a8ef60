/*
 * Condition to poll: true once it holds, an exception when it never can.
 */
package norterex;

/**
 * A state that is polled until it holds, such as a view that has finished loading; a poll that
 * can never succeed reports that with an exception.
 */
public interface Condition {
    boolean isSatisfied() throws CommentNavigationException;
}
