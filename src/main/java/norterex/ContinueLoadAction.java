/*
 * Graph task labelled "Continue" that opens an Hg session for the file mapper, lets the changeset
 * log loader scan it, and returns whether any commit was visited. A LoadProgressListener receives
 * the one-element counter and flag arrays, so its updates are visible here once the scan returns.
 */
package norterex;

final class ContinueLoadAction extends GraphTask {
	private final RepositoryFileMapper session;
	private final HgSessionFactory repository;
	private final ChangesetLogLoader loader;
    final CommitListModel commitFilter;

	public ContinueLoadAction(RepositoryFileMapper session, HgSessionFactory repository,
                              ChangesetLogLoader loader, CommitListModel commitFilter) {
		super("Continue");
		this.session = session;
		this.repository = repository;
		this.loader = loader;
        this.commitFilter = commitFilter;
    }

	@Override
	protected boolean execute(TextSink sink, CancelToken cancelToken)
			throws ProcessException {
		if (sink == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (cancelToken == null) {
			throw new IllegalArgumentException(String.format(
					"Argument %s for @NotNull parameter must not be null", "1"));
		}

		// Array holder so the listener can set it from inside the scan; it stays false when the
		// loader offers no commit.
		final boolean fillMore[] = { false };

		HgSession loadSession = repository.createSession(session);
		try {
			final int[] counter = new int[1];
			loader.scanForMatches(loadSession, new LoadProgressListener(this, counter, sink,
					cancelToken, fillMore));
		} finally {
			loadSession.close();
		}

		return fillMore[0];
	}
}
