/*
 * Starts a push after a PushChangesetsDialog is confirmed, taking the remote, target kind, ref and
 * force flag from the dialog.
 */
package norterex;

import java.util.Set;

class PushFormAction extends AbstractAction {

  final PushChangesetsDialog dialog;
  final Set<WorkingCopy> selection;
  final PushDialogChooser owner;

  PushFormAction(PushDialogChooser owner, PushChangesetsDialog dialog, Set<WorkingCopy> selection) {
    super();
    this.owner = owner;
    this.dialog = dialog;
    this.selection = selection;
  }

  @Override
  protected void execute() {
    // All four values are set in the dialog's onOk, so this must run after it; a null type and
    // target mean all local branches.
    final PushTarget pushType = this.dialog.getPushType();
    final HgRefName target = this.dialog.getTarget();
    final NamedRemotePath result = this.dialog.getResult();
    final boolean force = this.dialog.isForce();
    owner.pushContext.context.getCache().register(new PushJob(this.selection, result.getName(), pushType, target,
        force), new PrefixFilter("Push"));
  }
}
