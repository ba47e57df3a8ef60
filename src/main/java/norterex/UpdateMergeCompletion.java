/*
 * Runs once the update dialog is confirmed. It reads the dialog's chosen ref and its discard flag,
 * and queues the matching operation through the owning action.
 */
package norterex;

class UpdateMergeCompletion extends AbstractAction {

  final UpdateDialog runner;
  final RepositoryFileMapper repository;
  final RevisionId revision;
  final UpdateAction owner;

  UpdateMergeCompletion(UpdateAction owner, UpdateDialog dialog, RepositoryFileMapper repo, RevisionId id) {
    this.owner = owner;
    this.runner = dialog;
    this.repository = repo;
    this.revision = id;
  }


  @Override
  protected void execute() {
    HgRefName result = this.runner.getResult();
    boolean discardChanges = this.runner.isDiscardChanges();
    // A non-null result queues a CheckTask for that ref; a null result queues an UpdateTask for
    // the stored revision. Both operations carry the same discard flag.
    UpdateAction.runOperationOf(owner,
            (AbstractRepositoryOperation)(result != null
                    ? new CheckTask(this.repository, result, discardChanges)
                    : new UpdateTask(this.repository, this.revision, discardChanges)));
  }
}
