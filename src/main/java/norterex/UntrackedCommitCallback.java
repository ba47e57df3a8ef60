/*
 * Scans the branch view built by ConfirmCallback for modified files and a message, runs the amend
 * check, and commits through the owner. Unlike DiffCommitCallback it has no staged-file step: the
 * same list serves as both the changes and the base.
 */
package norterex;

class UntrackedCommitCallback extends MessageSearchOperation
{
  private final AmendGuard resultCollector = new AmendGuard();
  final TargetCollector repository;
  final ConfirmCallback parent;

  UntrackedCommitCallback(ConfirmCallback parent, RepositoryFile sample, TargetCollector repository)
  {
    super(sample);
    this.parent = parent;this.repository = repository;
  }

  @Override
  protected void scanModifiedFiles(LocalRepository root, Flags flags, CancelToken cancelToken) {
    if (root == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (flags == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (cancelToken == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    super.scanModifiedFiles(root, flags, cancelToken);
    // The amend check follows the base scan, so it works on the same root and cancel token.
    this.resultCollector.checkAmendAllowed(root, this.parent.owner.commitHelper, cancelToken);
  }

  @Override
  protected void applyWithMessage(ChangeList2 diff, String message) {
    if (diff == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // A new ChangeList2 is built from the diff's file list with no supported-entry filtering, and
    // that one object is passed twice.
    ChangeList2 progressDiff = ChangeList2.of(diff.getFiles());
    this.parent.owner.commitChanges((Repository3)this.repository.getRoot(), progressDiff, progressDiff, true, null, message, this.resultCollector, this.parent.progress);
  }
}
