package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Stops the refresh walk after a batch of accepted commits, once a commit not newer than the since
 * date has been seen. Rejected commits never count toward the batch.
 */
class BoundedRefreshFilter extends RevisionIndex {

    private int remaining;

    private boolean sawOlderNode;

    final LogGraphState state;

    final CancelToken cancelToken;

    final ProgressReporter progress;

    final Date since;

    final CommitLogCache owner;

    BoundedRefreshFilter(CommitLogCache owner, CommitGraph graph, Object context, LogGraphState state, CancelToken cancelToken,
            ProgressReporter progress, Date since) {
        super(graph, context);
        this.owner = owner;
        this.state = state;
        this.cancelToken = cancelToken;
        this.progress = progress;
        this.since = since;
        // The batch is 1000 for an unfiltered log of the whole repository and 1 otherwise, so
        // filtered walks stop at the first old enough commit.
        remaining = owner.logOptions.isRoot() && state.getFilter() == null ? 1000
                : 1;
    }

    @Override
    public boolean visit(@NotNull GitLogEntry entry, @NotNull LocalRepository2 gitRepo) {
        RepositoryNode node;
        if (entry == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        if (gitRepo == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        node = owner.addNode(entry, state, gitRepo, cancelToken);
        if (node == null)
            return true;
        remaining--;
        progress.addDone();
        Date date = entry.getCommitTime();
        // A missing date on either side counts as old, so such walks end as soon as the batch is
        // used up.
        sawOlderNode |= date == null || since == null
                || date.getTime() <= since.getTime();
        // go on until the batch is used up and a commit not newer than 'since' was seen
        return remaining > 0 || !sawOlderNode;
    }
}
