/*
 * Callback run on a repository; a true result makes SubmoduleUpdater.updateWithHandler update
 * submodules afterwards.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SubmoduleAction {
    boolean execute(LocalRepository sourceRepository, @NotNull OperationReporter progressReporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException;
}
