/*
 * Command handler in the blame view that reverts the blamed file to the revision of the selected
 * line. accepts turns away commands whose item is missing or uncommitted. process builds the file
 * entry for that revision and hands it to revertFile, which runs the operation through the
 * repository's settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BlameRevertAction extends ChangeHandlerBase<StubCommand> {
  /**
   * Uses the same window for progress reporting and for the call itself, with default flags and no
   * cancellation.
   */
  public static void revertFile(@NotNull RepositoryFile file, RevisionId targetRevisionId, @NotNull ProjectContext2 repository, @NotNull ParentWindow context) {
    repository.getSettings().runOperation(
        file, new RevisionHolder(targetRevisionId), true, false,
        ApplicationContext.HG, new BackgroundTaskRunner(Flags.DEFAULT, ProgressMonitor2.NO_OP, context), context);
  }

  private final Structure annotations;
  private final RepositoryFile file;
  private final ProjectContext2 repository;
  private final ParentWindow context;

  public BlameRevertAction(
      @NotNull Structure annotations, @NotNull StubCommand command, @NotNull RepositoryFile file,
      @NotNull ProjectContext2 repository, @NotNull ParentWindow context) {
    super(command);
    this.annotations = annotations;
    this.file = file;
    this.repository = repository;
    this.context = context;
  }

  /**
   * Committed revisions only; an uncommitted line has no revision id to revert to.
   */
  protected boolean accepts(@NotNull StubCommand x) {
    if (!super.accepts(x)) {
      return false;
    }

    // Assumes command items are BlameRevision; another item type throws ClassCastException here
    // instead of returning false.
    final BlameRevision revision = (BlameRevision) x.getItem();
    return revision != null && !revision.isUncommitted();
  }

  protected void process(@NotNull StubCommand x) {
    // checkNotNull throws if process is reached with no item, a case that accepts would have
    // refused.
    final BlameRevision revision = (BlameRevision) Preconditions.checkNotNull(x.getItem());
    // Only the root comes from file. The relative path is the one recorded for that revision, so a
    // file that was renamed later still resolves.
    final FilePath path = revision.getPath();

    // requireRevisionId is only reached for committed revisions, because accepts rejects
    // uncommitted ones.
    revertFile(new FileEntryImpl(file.getRoot(), path), revision.requireRevisionId(), repository, context);
  }
}
