/*
 * Action that, when executed, runs the owner's pushed-commit confirmation for the stored commits
 * and passes on the runnable to run.
 */
package norterex;

import java.util.Set;

class PushedCommitsCheckTask extends AbstractAction {
  final Set<OutgoingCommitEntry> pushedSet;
  final Runnable onConfirm;
  final CommitMoveList owner;

  PushedCommitsCheckTask(CommitMoveList owner, Set<OutgoingCommitEntry> pushedSet, Runnable onConfirm) {
    this.owner = owner;
    this.pushedSet = pushedSet;
    this.onConfirm = onConfirm;
  }

  @Override
  protected void execute() {
    owner.confirmModifyPushed(this.pushedSet, this.onConfirm);
  }
}
