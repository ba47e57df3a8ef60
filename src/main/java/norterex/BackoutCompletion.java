/*
 * Runs when the backout dialog is confirmed: it reads the chosen revision and registers a
 * BackoutTask for the commit with the owning action's cache, under a "Backout" prefix filter.
 */
package norterex;

class BackoutCompletion extends AbstractAction {

  final BackoutDialog dialog;
  final WorkingCopy commit;
  final BackoutAction owner;

  BackoutCompletion(BackoutAction owner, BackoutDialog dialog, WorkingCopy mc) {
    this.owner = owner;
    this.dialog = dialog;
    this.commit = mc;
  }


  @Override
  protected void execute() {
    RevisionId revision = this.dialog.getRevision();
    owner.request.getCache().register(new BackoutTask(this.commit, revision), new PrefixFilter("Backout"));
  }
}
