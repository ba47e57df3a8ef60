package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Strips the revision fixed at construction and its descendants, with output sent to the reporter.
 */
public class PredicateRevisionAction extends AbstractRepositoryOperation {
	private final RevisionId revision;

	public PredicateRevisionAction(@NotNull RepositoryFileMapper item, @NotNull RevisionId look) {
		super(item);
		this.revision = look;
	}

	@Override
	protected void run(@NotNull RepositoryFile item, @NotNull HgSession session, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
		session.createStrip().strip(this.revision, reporter.getStatus());
	}
}
