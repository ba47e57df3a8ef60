/*
 * Callbacks through which graph work reports its start, cancellation, finish and result.
 */
package norterex;

public interface RefreshState {
    void begin();

    boolean isCancelled();

    void finish(int taskId);

    void complete(boolean result, GraphTask task);
}
