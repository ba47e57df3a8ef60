/*
 * Works as a ResultLoader. load opens the repository and fetches the file as it is in the selected
 * commit or in its parent. It wraps that file and the local file as two snapshots that share one
 * encoding, then asks the compare provider for the handler. The repository is opened on every call
 * and closed in the finally block, even when fetching or building the comparison throws.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Compares a file of the log, as it was before or after the selected commit, with a local file:
 * writes the repository version to a temporary file off the UI thread and returns the handler
 * that shows the comparison.
 */
final class CompareDocument implements ResultLoader {
    private final SelectionState change;
    /**
     * True picks the parent commit and labels the repository side Before; false picks the selected
     * commit and labels it After.
     */
    private final boolean before;
    private final File localFile;
    private final CompareViewProvider compareFactory;
    private final RepositoryFileMapper repository;
    private final RepositoryOpener opener;
    private final ParentWindow window;

    CompareDocument(@NotNull SelectionState change, boolean before, @NotNull File localFile, @NotNull CompareViewProvider compareFactory,
                    @NotNull RepositoryFileMapper repository, @NotNull RepositoryOpener opener, @NotNull ParentWindow window) {
        this.change = change;
        this.before = before;
        this.localFile = localFile;
        this.compareFactory = compareFactory;
        this.repository = repository;
        this.opener = opener;
        this.window = window;
    }

    @Override
    public ActionHandler load(@NotNull Flags flags, @NotNull CancelToken cancelToken) {
        final FilePath path = change.getFile();
        // Opened before the try, so if opening fails there is nothing to close.
        final LocalRepository repo = opener.open(repository);
        try {
            // Before means the commit the selected one is compared against; a file missing there
            // gives an empty file.
            final RevisionId commit = before ? change.getParentCommit() : change.getCommit();
            final File repositoryFile = RevisionCompare.fetchFileOrNull(path, IndexOrRevision.ofCommit(commit), repo);
            // One encoding, taken from the revision of the repository path, is applied to both
            // sides. The local file is therefore decoded the same way as the repository version.
            final Revision2 encoding = compareFactory.getRevision(new FileEntryImpl(repository, path), true);

            final String side = before ? " (Before)" : " (After)";
            // The repository side goes on the left, labelled with the file name and the side, for
            // example Main.java (Before). The local file goes on the right under its own name.
            final FileSnapshot left = FileSnapshot.create(repositoryFile, path.getName() + side, encoding, repo.getParent());
            final FileSnapshot right = FileSnapshot.create(localFile, localFile.getName(), encoding, repo.getParent());
            return compareFactory.createComparison(left, right, path.getName(), true, window.getDialogOwner());
        } finally {
            repo.close();
        }
    }
}
