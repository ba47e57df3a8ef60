/*
 * Diffs a file's index version against the file on disk, labelled " (Index)" and " (Working
 * Tree)". The index side uses fetchFileOrNull, so a file absent from the index compares against an
 * unwritten temp file instead of failing. The working-tree side is the file itself, read through a
 * WorkingTreeSource built with the encoding from getCache, which is also passed to its snapshot.
 */
package norterex;

import java.io.File;

final class WorkingTreeVsIndexCompare extends RevisionCompare {
  private final CompareViewProvider compareFactory;
  private final boolean separateWindow;

  public WorkingTreeVsIndexCompare(final RepositoryFile comparison, final CompareViewProvider compareFactory,
                                   final boolean separateWindow) {
    super(comparison, compareFactory);
    this.compareFactory = compareFactory;
    this.separateWindow = separateWindow;
  }

  @Override
  protected ActionHandler doCompare(final RepositoryFile comparison, final LocalRepository repo,
                                    final ActionContext context) {
    log.info("Compare Working Tree vs. Index " + comparison);

    final File old = fetchFileOrNull(comparison.getPath(), IndexOrRevision.INDEX, repo);
    final File latest = repo.getSettings().toFile(comparison.getPath());

    final TextFileEncoding encoding = getCache();
    final WorkingTreeSource workTreeSnapshot = new WorkingTreeSource(latest, encoding, encoding);

    return compareFactory.createComparison(
      FileSnapshot.create(old, comparison.getName() + " (Index)", getCache(), repo.getParent()),
      FileSnapshot.create(latest, comparison.getName() + " (Working Tree)", workTreeSnapshot, encoding, repo, comparison),
      comparison.getName(), separateWindow, context);
  }
}
