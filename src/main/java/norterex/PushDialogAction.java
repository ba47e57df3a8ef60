/*
 * Starts a push once a PushBranchDialog is confirmed, combining the dialog's remote and force
 * choices with the branch or bookmark fixed at construction.
 */
package norterex;

import java.util.Set;

class PushDialogAction extends AbstractAction {

  final PushBranchDialog dialog;
  final Set<WorkingCopy> selection;
  final PushTarget pushType;
  final TextPair target;
  final PushDialogChooser owner;

  PushDialogAction(PushDialogChooser owner, PushBranchDialog dialog, Set<WorkingCopy> selection, PushTarget pushType, TextPair target) {
    super();
    this.owner = owner;
    this.dialog = dialog;
    this.selection = selection;
    this.pushType = pushType;
    this.target = target;
  }

  @Override
  protected void execute() {
    // These are read at execute time, so the dialog's onOk must have run first; the job is
    // registered in the owner's cache under a Push prefix filter.
    final NamedRemotePath result = this.dialog.getResult();
    final boolean force = this.dialog.isForce();
    owner.pushContext.context.getCache().register(new PushJob(this.selection, result.getName(), pushType, target,
        force), new PrefixFilter("Push"));
  }
}
