/*
 * Combines two stop signals for one scanned path and checks both anew on every call. A description
 * the observer gains during a long step therefore stops that step at its next check.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lets a long step of a status scan, such as comparing a file's content, stop early: when the
 * handler is cancelled, or when its observer describes the directory being scanned, which stops
 * the scan there.
 */
final class StatusHandlerCancellable implements Cancellable {

	@NotNull private final Cancellable cancellable;
	@NotNull private final Observer observer;
	@NotNull private final FilePath path;

	StatusHandlerCancellable(@NotNull Cancellable cancellable, @NotNull Observer observer, @NotNull FilePath path) {
		this.cancellable = cancellable;
		this.observer = observer;
		this.path = path;
	}

	@Override
	public boolean isCancelled() {
		return cancellable.isCancelled() || observer.describe(path) != null;
	}
}
