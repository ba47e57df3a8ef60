package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Commit loader that populates the commit graph based on the cached branch
 * information.
 */
public final class BranchGraphLoader extends AbstractCommitLoader {

    /**
     * Helper that provides the pending information for a revision.
     */
    private final UserIndex helper = UserIndex.create();

    /**
     * Starting point for loading the commit graph.
     */
    private final RevisionId startRevision;

    /**
     * Current commit state, created by {@link #refresh(HgSession, Flags, CancelToken)} and
     * returned by {@link #createState()}.
     */
    private DefaultCommitState state;

    public BranchGraphLoader(@NotNull RepositoryFile cache, RevisionId startRevision) {
        super(cache);

        this.startRevision = startRevision;

        // Gives the loader a usable empty state before the first refresh, so createState never
        // returns null.
        this.state = new DefaultCommitState(HgRepository.createDetached(getCache().getFile()));
    }

    @Override
    protected void populate(CommitNode node, CommitState state) {
        RevisionId revision = node.getObjectId();
        if (revision != null) {
            // Nodes without a revision keep their existing pending value.
            node.setPending(helper.get(revision));
        }
    }

    @NotNull
    @Override
    public synchronized CommitState createState() {
        // The cast and assert guard against a state cleared elsewhere; refresh only ever replaces
        // it with a new instance.
        return (CommitState) Preconditions.assertNotNull(state);
    }

    @Override
    public synchronized Object accept(@NotNull GraphVisitor visitor) {
        // Runs under the loader lock, so the visitor never sees a state that refresh is halfway
        // through swapping.
        return executeTask(visitor, state);
    }

    /**
     * Refreshes the commit graph and rebuilds the current branch head state.
     *
     * @param connection to use
     * @throws ProcessException
     */
    public void refresh(HgSession connection, Flags flags, CancelToken token) throws ProcessException {
        Repository5 repository = connection.getConnection();

        //
        // Prepare environment
        //

        RevisionId currentHead = findStartCommit(repository);

        // An explicit start revision wins; otherwise the log begins at the commit found for the
        // repository.
        RevisionId start = startRevision != null ? startRevision : currentHead;

        HgRepository nativeRepository = HgRepository.open(getCache().getFile(), repository);
        DefaultCommitState newState = new DefaultCommitState(nativeRepository);
        // The state is newly built, so these resets only matter if the constructor prefills it;
        // they keep the log as the sole source of nodes.
        newState.nodes.clear();
        newState.nodeMap.clear();
        newState.commitIndex.clear();
        BranchesState dirState = repository.getDirState();
        newState.headRef = dirState;

        // The active bookmark head is handed to the collector as its head ref, the current branch
        // as its remote ref; the collector compares against them in that order.
        HgRefName remoteHead = BranchesState.activeBookmarkHeadOf(newState.getHeadRef());
        HgRefName localHead = BranchesState.getCurrentBranch(newState.getHeadRef());

        RevisionId headRevision = repository.getHeadRevisionOrNull();

        //
        // Perform log
        //

        RefLabelCollector callback = new RefLabelCollector(this, newState, headRevision, remoteHead, localHead);

        LogCommand log = connection.createLog();

        FileKind kind = repository.getFileRevision(getRepositoryInfo(), start);
        // Directories are logged plainly, anything else with progress reporting.
        if (kind == FileKind.DIRECTORY) {
            log.log(getRepositoryInfo(), start, callback, flags, token);
        } else {
            log.logWithProgress(getRepositoryInfo(), start, callback, flags, token);
        }

        //
        // Apply graph changes
        //

        synchronized (this) {
            // The whole graph is built off to the side and published in one assignment, so readers
            // hold either the old or the new state, never a partial one.
            this.state = newState;
        }
    }

    /**
     * Returns the sort order of the given ref type.
     */
    static int typeOrder(@NotNull RefType t) {
        // Lower values sort first, so head labels lead, then branches, bookmarks, local tags,
        // global tags and closed branches.
        switch (t) {
            case head:
                return 0;
            case branch:
                return 1;
            case bookmark:
                return 2;
            case tag_local:
                return 3;
            case tag_global:
                return 4;
            case branch_closed:
                return 5;

            default:
                // Any ref type without an order is rejected instead of being sorted arbitrarily.
                throw new ConfigurationException();
        }
    }

}
