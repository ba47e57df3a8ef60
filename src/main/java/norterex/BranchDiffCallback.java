package norterex;

/**
 * Loads the staged files and the message template of one repository, then commits the selected
 * diff against the staged set.
 */
class BranchDiffCallback extends StagedFilesOperation
{
  private final ResultCollector resultCollector = new ResultCollector();
  private String commitMessage;
  final Repository3 branch;
  final ChangeSelection diff;
  final ActionContext progress;
  final CommitAction2 owner;

  BranchDiffCallback(CommitAction2 owner, Repository3 root, Repository3 branch, ChangeSelection diff, ActionContext progress)
  {
    super(root);
    this.owner = owner;this.branch = branch;this.diff = diff;this.progress = progress;
  }

  @Override
  protected void collectStagedFiles(LocalRepository root, Flags flags, CancelToken cancelToken) {
    if (root == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (flags == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (cancelToken == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    // As in DiffLoadCallback: the staged files take the first 9 of 10 progress units.
    super.collectStagedFiles(root, ProgressRange.of(flags, 0L, 9L, 10L), cancelToken);
    this.commitMessage = MessageSearchOperation.findMessageTemplate(root, flags);
    this.resultCollector.collect(root, this.owner.commitHelper, cancelToken);
  }

  @Override
  protected void apply(ChangeList staged) {
    if (staged == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    // The selected diff is committed with the staged set as its base; an empty commit is refused.
    this.owner.commitChanges(this.branch, this.diff, staged, false, null, this.commitMessage, this.resultCollector, this.progress);
  }
}
