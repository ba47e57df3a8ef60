/*
 * Adapts a ResourceOpener to a RepositoryTask. The constructor keeps the opener and key and hands
 * the parent to the superclass. execute passes that key, with the task's flags, cancel token and
 * context, to the opener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a request on the background runner under the key its operation gave it; a failure becomes
 * an error result shown over the parent window.
 */
final class RequestRunnable extends RepositoryTask {
	@NotNull
	private final ResourceOpener request;
	@NotNull
	private final Object key;

	RequestRunnable(@NotNull ResourceOpener request, @NotNull Object key, @NotNull ParentWindow parent) {
		super(parent);
		this.request = request;
		this.key = key;
	}

	@Override
	protected CommandResult execute(@NotNull Flags flags, @NotNull CancelToken progress, @NotNull ActionContext delegate) throws ProcessException {
		return request.run(key, flags, progress, delegate);
	}
}
