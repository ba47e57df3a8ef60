/*
 * Abstract callbacks that a caller implements to follow one run: each stage arrives as its own
 * event object, errors as text plus the IOException, and the end as a call with no argument.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Listener of an update check: told when a build is offered, about download progress, when it is
 * finished or failed, about errors, and when the check is complete.
 */
abstract class AbstractBuildListener {

	public abstract void onBegin(@NotNull BeginEvent event);

	public abstract void onProgress(@NotNull ProgressEvent event);

	public abstract void onFinished(@NotNull FinishEvent event);

	public abstract void onFailure(@NotNull FailureEvent event);

	public abstract void onError(@NotNull String message, @NotNull IOException cause);

	public abstract void onComplete();
}
