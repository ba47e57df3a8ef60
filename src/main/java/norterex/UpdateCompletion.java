/*
 * Runs once the discard-changes dialog is confirmed. It reads the dialog's checkbox and queues an
 * UpdateTask for the repository and revision through the owning action.
 */
package norterex;

class UpdateCompletion extends AbstractAction {

  final DiscardChangesDialog runner;
  final RepositoryFileMapper repository;
  final RevisionId revision;
  final UpdateAction owner;

  UpdateCompletion(UpdateAction owner, DiscardChangesDialog dialog, RepositoryFileMapper repo, RevisionId id) {
    this.owner = owner;
    this.runner = dialog;
    this.repository = repo;
    this.revision = id;
  }


  @Override
  protected void execute() {
    boolean discardChanges = this.runner.isChecked();
    UpdateAction.runOperationOf(owner, new UpdateTask(this.repository, this.revision, discardChanges));
  }
}
