package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation that shelves the working state of each entry under one name; the drop flag is passed
 * inverted to the shelf call.
 */
final class ShelveAction2 extends AbstractRepositoryOperation {
	private final String name;
	private final boolean drop;

	public ShelveAction2(@NotNull final String name, final boolean drop, @NotNull final RepositoryFileMapper context) {
		super(context);
		this.name = name;
		this.drop = drop;
	}

	@Override
	protected void runOnEntry(@NotNull final FileEntry2 entry, @NotNull final Session3 session,
	@NotNull final ProgressReporter2 reporter, @NotNull final ExecutionContext context, @NotNull final Flags flags,
	@NotNull final CancelToken cancelToken) throws ProcessException {
		Log.info("Shelve " + entry + "(name=" + this.name + ";drop=" + this.drop + ")");
		final OutputListener listener = reporter.getStatus();
		// The second argument is the negation of drop, so drop=true passes false.
		session.getShelves().shelve(this.name, !this.drop, listener);
	}
}
