/*
 * A unit of state writing: the store logs and shows its name, then calls write with its task's
 * cancel token.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something a project state manager hands to its store to be written: it has a name for the
 * store's log and writes its states when the store gets to it.
 */
public interface StateSource {

    String getName();

    void write(@NotNull CancelToken cancelToken) throws Cancellation;
}
