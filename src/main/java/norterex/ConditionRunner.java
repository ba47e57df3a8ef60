/*
 * Lets a condition be polled on another thread while the caller reads the outcome afterwards. The
 * caller owns both one-element arrays and reads them once run has returned, for example after a
 * synchronous exec on the SWT thread. A caught exception leaves satisfied[0] as it was, so the
 * caller checks errors[0] first.
 */
package norterex;

/**
 * Polls a condition once on the SWT thread and hands the result back through one-element arrays:
 * satisfied gets the answer, errors the exception the condition reported.
 */
final class ConditionRunner implements Runnable {
    private final boolean[] satisfied;
    private final Condition condition;
    private final CommentNavigationException[] errors;

    ConditionRunner(boolean[] satisfied, Condition condition, CommentNavigationException[] errors) {
        this.satisfied = satisfied;
        this.condition = condition;
        this.errors = errors;
    }

    @Override
    public void run() {
        // Only CommentNavigationException is caught; any other exception leaves run and reaches
        // whoever runs it.
        try {
            satisfied[0] = condition.isSatisfied();
        } catch (CommentNavigationException e) {
            errors[0] = e;
        }
    }
}
