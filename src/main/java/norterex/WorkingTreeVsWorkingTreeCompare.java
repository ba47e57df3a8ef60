/*
 * Compares two repository files that may live under different roots, each taken either from HEAD
 * or from its working tree. run resolves each side separately, opening and closing that side's
 * repository. It then asks the compare view factory for one comparison in a separate window,
 * titled with both side names.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class WorkingTreeVsWorkingTreeCompare implements RepositoryOperation<RepositoryOpener> {

  private final RepositoryFile left;
  private final RepositoryFile right;
  private final CompareViewProvider compareFactory;
  private final boolean leftIsHead;
  private final boolean rightIsHead;

  public WorkingTreeVsWorkingTreeCompare(final RepositoryFile left, final boolean leftIsHead,
                                         final RepositoryFile right, final boolean rightIsHead,

                                         final CompareViewProvider compareFactory) {
    this.left = left;
    this.right = right;
    this.compareFactory = compareFactory;
    this.leftIsHead = leftIsHead;
    this.rightIsHead = rightIsHead;
  }

  @Override
  public ActionHandler run(@NotNull final RepositoryOpener repo, @NotNull final Flags flags, @NotNull final CancelToken cancelToken,
                               @NotNull final ActionContext context) {
    log.info("Compare Working Tree vs. Working Tree " + left + " - " + right);

    final Pair<CompareSide, String> leftSnapshotAndName = resolveSide(left, leftIsHead, compareFactory, repo);
    final Pair<CompareSide, String> rightSnapshotAndName = resolveSide(right, rightIsHead, compareFactory, repo);

    // Example: a left HEAD side "a/x.txt" and a right working-tree side "b/x.txt" give the title
    // "[a/x.txt (HEAD)] - [b/x.txt]".
    return compareFactory.createComparison(leftSnapshotAndName.getFirst(), rightSnapshotAndName.getFirst(),
                                           "[" + leftSnapshotAndName.getSecond() + "] - [" + rightSnapshotAndName.getSecond() + "]",
                                           true, context);
  }

  private static Pair<CompareSide, String> resolveSide(final RepositoryFile entry, final boolean isLeftIsHead,
                                                    final CompareViewProvider compareFactory,
                                                    final RepositoryOpener revisionSource) {
    final LocalRepository repo = revisionSource.open(entry.getRoot());
    try {
      final File comparisonTarget;
      // A HEAD side uses fetchFile, so a path missing from HEAD fails the whole compare; a
      // working-tree side points at the file under the entry's root.
      if (isLeftIsHead)
        comparisonTarget = RevisionCompare.fetchFile(entry.getPath(), IndexOrRevision.ofRef(RefName.head), repo);
      else
        comparisonTarget = entry.getRoot().toFile(entry.getPath());

      final Revision2 encoding = compareFactory.getRevision(entry, true);

      final WorkingTreeSource workTreeSnapshot;
      final String title;
      // Only the working-tree side gets a WorkingTreeSource; the HEAD side passes null and is
      // marked " (HEAD)" in its title.
      if (isLeftIsHead) {
        workTreeSnapshot = null;
        title = entry.getPath().asString() + " (HEAD)";
      } else {
        workTreeSnapshot = new WorkingTreeSource(comparisonTarget, encoding, encoding);
        title = entry.getPath().asString();
      }

      final FileSnapshot side = FileSnapshot.create(comparisonTarget, title, workTreeSnapshot, encoding, repo, entry);
      return new Pair<CompareSide, String>(side, title);
    } finally {
      // Each side opens and closes its own repository, so the two sides never share one open
      // repository.
      repo.close();
    }
  }
}
