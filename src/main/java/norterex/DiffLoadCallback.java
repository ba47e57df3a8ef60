/*
 * Second step for a non-root commit. It collects staged files, looks up a message template and
 * checks whether amending is allowed, then commits the diff it was given against the staged files
 * just loaded.
 */
package norterex;

class DiffLoadCallback extends StagedFilesOperation
{
  private final AmendGuard resultCollector = new AmendGuard();
  private String commitMessage;
  final Repository3 branch;
  final ChangeList2 diff;
  final DiffCommitCallback parent;

  DiffLoadCallback(DiffCommitCallback parent, RepositoryFileMapper root, Repository3 branch, ChangeList2 diff)
  {
    super(root);
    this.parent = parent;this.branch = branch;this.diff = diff;
  }

  @Override
  protected void collectStagedFiles(LocalRepository root, Flags flags, CancelToken cancelToken) {
    if (root == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (flags == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (cancelToken == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    // The staged-file scan gets a ProgressRange built from flags with 0, 9 and 10 rather than
    // flags itself; the template search below uses the original flags.
    super.collectStagedFiles(root, ProgressRange.of(flags, 0L, 9L, 10L), cancelToken);
    this.commitMessage = MessageSearchOperation.findMessageTemplate(root, flags);
    this.resultCollector.checkAmendAllowed(root, this.parent.commitAction.commitHelper, cancelToken);
  }

  @Override
  protected void apply(ChangeList2 diff) {
    if (diff == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // commitMessage stays null until collectStagedFiles has set it, so this depends on that method
    // running first. The flag passed here is false, unlike the true passed by DiffCommitCallback.
    this.parent.commitAction.commitChanges(this.branch, this.diff, diff, false, null, this.commitMessage, this.resultCollector, this.parent.progress);
  }
}
