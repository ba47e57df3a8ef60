/*
 * Unshelves one named shelve in each repository entry it runs on. For every entry, run logs the
 * name and the drop flag, takes the reporter's status listener and hands it to the session's
 * shelve command, so the command's output reaches the reporter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Operation that applies (unshelves) the shelve of one name to each entry; the drop flag is passed
 * inverted as the unshelve call's keep flag.
 */
final class UnshelveOperation extends AbstractRepositoryOperation {
	private final String name;
	private final boolean drop;

	/**
	 * The name and the drop flag are fixed here and reused for every entry.
	 */
	public UnshelveOperation(@NotNull final String name, final boolean drop, @NotNull final RepositoryFileMapper context) {
		super(context);
		this.name = name;
		this.drop = drop;
	}

	@Override
	protected void run(@NotNull final RepositoryFile entry, @NotNull final HgSession session,
	@NotNull final OperationReporter reporter, @NotNull final ExecutionContext context, @NotNull final Flags flags,
	@NotNull final CancelToken cancelToken) throws ProcessException {
		log.info("Shelve " + entry + "(name=" + this.name + ";drop=" + this.drop + ")");
		final OutputListener listener = reporter.getStatus();
		// The second argument is the negation of drop, so drop=true passes false.
		session.createShelve().unshelve(this.name, !this.drop, listener);
	}
}
