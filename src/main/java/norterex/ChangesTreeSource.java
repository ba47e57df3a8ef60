/*
 * Supplies a tree labelled "Changes" whose nodes produce file diffs: a subclass turns each node
 * payload into a DiffContext, and createDiffProvider wraps it in a FileDiffProvider with the
 * repository opener, revision provider and comparison options. init must run once before any diff
 * is requested, because both collaborators start as null and FileDiffProvider rejects null. The
 * instance also receives its own file-change events and refreshes the tree on each one.
 */
package norterex;

import java.util.Set;

public abstract class ChangesTreeSource extends DiffTreeSource implements FilesChangedListener {
    private final ComparisonOptions comparisonOptions;

    private RepositoryOpener repositoryAccess;
    private RevisionProvider contentProvider;

    /**
     * Called once per createDiffProvider call with a non-null payload; the returned context
     * decides the file mapper, the path and both sides of the diff.
     */
    protected abstract DiffContext createContext(Object payload);

    protected ChangesTreeSource(final SourceCallback onChangedListener, final ChangeTreeModel sourceTree, final ContentProvider nodeType, final ComparisonOptions comparisonOptions) {
        super("Changes", onChangedListener, sourceTree, nodeType);
        if (sourceTree == null) {
            throw new IllegalArgumentException("sourceTree is null");
        }
        if (nodeType == null) {
            throw new IllegalArgumentException("nodeType is null");
        }
        if (comparisonOptions == null) {
            throw new IllegalArgumentException("comparisonOptions is null");
        }

        this.comparisonOptions = comparisonOptions;

        addListener(this);
    }

    @Override
    public final void filesChanged(final Set files) {
        if (files == null) {
            throw new IllegalArgumentException("files is null");
        }

        // The whole tree is refreshed whatever the set holds, including an empty set.
        getTree().refresh();
    }

    @Override
    protected final DiffProvider createDiffProvider(final Object payload) {
        if (payload == null) {
            throw new IllegalArgumentException("payload is null");
        }

        final DiffContext context = createContext(payload);
        final FileDiffProvider result = new FileDiffProvider(context, repositoryAccess, contentProvider, comparisonOptions);
        if (result == null) {
            throw new IllegalStateException("result is null");
        }
        return result;
    }

    public final void init(final RepositoryOpener repositoryAccess, final RevisionProvider contentProvider) {
        if (repositoryAccess == null) {
            throw new IllegalArgumentException("repositoryAccess is null");
        }
        if (contentProvider == null) {
            throw new IllegalArgumentException("contentProvider is null");
        }
        Preconditions.check(this.repositoryAccess == null);
        Preconditions.check(this.contentProvider == null);

        this.repositoryAccess = repositoryAccess;
        this.contentProvider = contentProvider;
    }
}
