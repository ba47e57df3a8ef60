/*
 * ServeListener whose beforeServe does nothing; it backs ServeListener.NOOP.
 */
package norterex;

final class NoOpServeListener implements ServeListener {
    public void beforeServe(HgExecutor hg) {
    }
}
