/*
 * Callback that HgExecutor.serve invokes before starting a command server.
 */
package norterex;

public interface ServeListener {
    ServeListener NOOP = new NoOpServeListener();

    void beforeServe(HgExecutor executor) throws ProcessCancelledException;
}
