/*
 * Implementations receive a non-null result of the job's type T.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the result of a job that finished, such as the content read from a file or the format
 * a save used.
 */
public interface ResultCallback<T> {
    void onReceived(@NotNull T result);
}
