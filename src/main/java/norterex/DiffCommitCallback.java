/*
 * Scans a target for modified files and a message, then commits through the owner. For the root
 * path it commits at once, passing the AmendGuard filled during the scan. For any other path it
 * registers a DiffLoadCallback, which gathers staged files and runs its own amend check before
 * committing.
 */
package norterex;

class DiffCommitCallback extends MessageSearchOperation
{
  private final AmendGuard resultCollector = new AmendGuard();
  final TargetCollector repository;
  final ActionContext progress;
  final LogCommitAction commitAction;

  DiffCommitCallback(LogCommitAction commitAction, RepositoryFile sample, TargetCollector repository, ActionContext progress)
  {
    super(sample);
    this.commitAction = commitAction;this.repository = repository;this.progress = progress;
  }

  @Override
  protected void scanModifiedFiles(LocalRepository root, Flags flags, CancelToken cancelToken) {
    if (root == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (flags == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (cancelToken == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    super.scanModifiedFiles(root, flags, cancelToken);
    // The amend check runs only after the base scan has finished, using the same root and cancel
    // token.
    this.resultCollector.checkAmendAllowed(root, this.commitAction.commitHelper, cancelToken);
  }

  @Override
  protected void applyWithMessage(ChangeList2 diff, String message) {
    if (diff == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    ChangeList2 progressDiff = diff;
    // For a full selection, the diff's staged files are passed as the base: the dialog's Staged
    // Changes, beside its Local Changes.
    if (this.repository.getPath().isRoot()) {
      // The base list keeps only the entries that ChangeList2.keepSupported lets through, while
      // the full diff is still passed as the changes.
      progressDiff = ChangeList2.keepSupported(diff);
      this.commitAction.commitChanges((Repository3)this.repository.getRoot(), diff, progressDiff, true, null, message, this.resultCollector, this.progress);

      return;
    }
    Repository3 sampleBranch = (Repository3)this.repository.getRoot();
    // Here the unfiltered diff goes on as progressDiff, and the message found by the scan is not
    // passed along; DiffLoadCallback looks up its own template.
    this.commitAction.context.getOperationFilter().register(new DiffLoadCallback(this, sampleBranch, sampleBranch, progressDiff));
  }
}
