/*
 * Runs in the background to build comparisons for several changed files at once. It opens the
 * local repository once and, for each change, pairs the resolved earlier entry with the entry at
 * the change's own commit. All pairs go to MultiFileCompare.buildCompares, and the repository is
 * closed in a finally block. The static resolveEntry is shared with ChangeRowModel, which uses it
 * to find the source side of a single diff.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ChangesCompareJob extends RepositoryTask {
    /**
     * Read once when the class loads, with true as the default; it is passed to every TreeWalker
     * that resolveEntry creates.
     */
    public static final boolean detectRenames = ConfigReader.getBoolean("log.detectRenames", true);
    private final List<SelectionState> changes;
    private final CompareViewProvider options;
    private final RepositoryFileMapper repository;
    private final RepositoryOpener settings;

    public ChangesCompareJob(List<SelectionState> changes, CompareViewProvider options, RepositoryFileMapper repository, RepositoryOpener settings, ParentWindow callback) {
        super(callback);
        if (changes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else {
            this.changes = changes;
            this.options = options;
            this.repository = repository;
            this.settings = settings;
        }
    }

    @Override
    protected ActionHandler execute(Flags progress, CancelToken cancellationToken, ActionContext context) throws ProcessException {
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (cancellationToken == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            // Opened before the try, so a failure to open leaves nothing to close.
            LocalRepository repository = this.settings.open(this.repository);

            ActionHandler handler;
            ArrayList pairs;
            try {
                pairs = new ArrayList();
                Iterator iterator = this.changes.iterator();

                while (iterator.hasNext()) {
                    SelectionState change = (SelectionState) iterator.next();
                    // Holds the resolved earlier entry, or null when none matched; before holds
                    // the change's own commit and path. The earlier side goes first in each pair.
                    RepositoryCommitId after = resolveEntry(change, repository);
                    RepositoryCommitId before = new RepositoryCommitId(change.getCommit(), change.getFile());
                    pairs.add(new Pair(after, before));
                }

                handler = MultiFileCompare.buildCompares(this.repository, pairs, repository, this.options, progress, cancellationToken, context);
            } finally {
                // Runs even when buildCompares throws, so the repository is released on every path
                // out of the try.
                repository.close();
            }

            return handler;
        }
    }

    /**
     * Walks the tree differences between the change's entry ids and its commit, with a
     * RenameDetectionListener recording the match into the holder. The result is null when no diff
     * entry for the file had a from-commit.
     */
    public static RepositoryCommitId resolveEntry(SelectionState change, LocalRepository repository) throws ProcessException {
        NodeHolder resultHolder = new NodeHolder();
        FilePath filePath = change.getFile();
        TreeWalker treeWalker = new TreeWalker(repository.getValidRepository(), detectRenames, false);
        DiffConsumer modListener = new RenameDetectionListener(filePath, resultHolder, change);
        treeWalker.walk(change.getEntryIds(), change.getCommit(), modListener);
        return (RepositoryCommitId) resultHolder.get();
    }
}
