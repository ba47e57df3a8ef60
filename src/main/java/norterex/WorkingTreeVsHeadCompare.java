/*
 * Diffs a file's HEAD version against the file currently on disk. The HEAD side uses
 * fetchFileOrNull, so a file not yet in HEAD still opens against an unwritten temp file instead of
 * failing. The right side is the real working-tree file, read through a WorkingTreeSource;
 * FileSnapshot receives that source along with the encoding, the repository and the compared file.
 */
package norterex;

import java.io.File;

final class WorkingTreeVsHeadCompare extends RevisionCompare {
  private final CompareViewProvider compareFactory;
  private final boolean separateWindow;

  public WorkingTreeVsHeadCompare(final RepositoryFile comparison, final CompareViewProvider compareFactory,
                                  final boolean separateWindow) {
    super(comparison, compareFactory);
    this.compareFactory = compareFactory;
    this.separateWindow = separateWindow;
  }

  @Override
  protected ActionHandler doCompare(final RepositoryFile comparison, final LocalRepository repo,
                                    final ActionContext context) {
    log.info("Compare Working Tree vs. Head " + comparison);

    final File old = fetchFileOrNull(comparison.getPath(), IndexOrRevision.ofRef(RefName.head), repo);
    final File latest = repo.getSettings().toFile(comparison.getPath());

    // The same encoding serves as both arguments of the source and is also passed to the right
    // snapshot.
    final TextFileEncoding encoding = getCache();
    final WorkingTreeSource workTreeSnapshot = new WorkingTreeSource(latest, encoding, encoding);

    final FileSnapshot left = FileSnapshot.create(old, comparison.getName() + " (HEAD)", getCache(), repo.getParent());
    final FileSnapshot right = FileSnapshot.create(latest, comparison.getName() + " (Working Tree)", workTreeSnapshot, encoding,
                                                   repo, comparison);

    return compareFactory.createComparison(left, right, comparison.getName(), separateWindow, context);
  }
}
