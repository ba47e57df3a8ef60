/*
 * Feeds each log entry into the owner's graph and hands the resulting node, possibly null, to a
 * consumer whose answer decides whether the walk goes on. Before each entry it checks, under the
 * owner's lock, that this walk's state is still the owner's current log, and aborts with a
 * cancellation exception otherwise.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PagedRefreshFilter extends RevisionIndex {

    final LogGraphState state;

    final CancelToken cancelToken;

    final ProgressReporter progress;

    final CommitVisitor consumer;

    final CommitLogCache owner;

    PagedRefreshFilter(CommitLogCache owner, CommitGraph graph, Object context, LogGraphState state, CancelToken cancelToken,
            ProgressReporter progress, CommitVisitor consumer) {
        super(graph, context);
        this.owner = owner;
        this.state = state;
        this.cancelToken = cancelToken;
        this.progress = progress;
        this.consumer = consumer;
    }

    @Override
    public boolean visit(@NotNull GitLogEntry entry, @NotNull LocalRepository2 gitRepo)
            throws ProcessCancelledException {
        RepositoryNode node;
        if (entry == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
        if (gitRepo == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
        synchronized (owner) {
            // A different state in currentLog means this walk has been superseded, so its further
            // entries are dropped.
            if (owner.currentLog != state)
                throw new ProcessCancelledException();
        }
        node = owner.addNode(entry, state, gitRepo, cancelToken);
        if (node != null)
            progress.addDone();
        // The consumer is called with null too when addNode yields no node.
        return consumer.visit(node);
    }

    @Override
    public Integer getCurrentDepth() {
        // The depth is the index of the consumer's next node, or null when it has none.
        RepositoryNode node = consumer.next();
        return node == null ? null : Integer.valueOf(node.getIndex());
    }
}
