/*
 * Diffs a file's HEAD version against its index version. Both versions are written to temp files,
 * labelled with the file name plus " (HEAD)" or " (Index)", and handed to the compare view
 * factory. Both fetches use fetchFile, so a file missing from HEAD or from the index, such as a
 * newly added one, makes the compare fail with a ProcessException.
 */
package norterex;

import java.io.File;

final class IndexVsHeadCompare extends RevisionCompare {
    private final CompareViewProvider compareFactory;
    private final boolean separateWindow;

    public IndexVsHeadCompare(final RepositoryFile comparison, final CompareViewProvider compareFactory,
                              final boolean separateWindow) {
        super(comparison, compareFactory);
        this.compareFactory = compareFactory;
        this.separateWindow = separateWindow;
    }

    @Override
    protected ActionHandler doCompare(final RepositoryFile comparison, final LocalRepository repo,
                                      final ActionContext callback) {
        log.info("Compare Index vs. HEAD " + comparison);

        final File old = fetchFile(comparison.getPath(), IndexOrRevision.HEAD, repo);
        final File latest = fetchFile(comparison.getPath(), IndexOrRevision.INDEX, repo);

        return compareFactory.createComparison(
            FileSnapshot.create(old, comparison.getName() + " (HEAD)", getCache(), repo.getParent()),
            FileSnapshot.create(latest, comparison.getName() + " (Index)", getCache(), repo.getParent()),
            comparison.getName(), separateWindow, callback);
    }
}
