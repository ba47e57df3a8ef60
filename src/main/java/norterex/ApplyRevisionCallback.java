/*
 * Action run after a parent-selection dialog closes: it reads the chosen parent and asks the
 * owner's parent to start a cherry-pick of its single commit ref.
 */
package norterex;

import java.util.Collections;

class ApplyRevisionCallback extends AbstractAction
{
  final ParentSelectionDialog commit;
  final boolean[] flags;
  final CherryPickCompletion owner;

  ApplyRevisionCallback(CherryPickCompletion owner, ParentSelectionDialog dialog, boolean[] flags)
  {
    this.owner = owner;
    this.commit = dialog;
    this.flags = flags;
  }

  @Override
  protected void execute()
  {
    final Integer parent = this.commit.getSelectedParent();
    // The flags array is optional; a null array or a false first element passes false.
    owner.parent.owner.startCherryPick(owner.parent.workingState, 
      Collections.singletonList(owner.parent.commitRef), 
      parent, (this.flags != null) && (this.flags[0]));
  }
}
