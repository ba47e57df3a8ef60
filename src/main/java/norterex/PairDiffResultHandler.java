/*
 * An action handed to the RangeDialog that PairDiffTask opens. When executed, it builds an
 * ExternalToolAction from the owner's tool, operation filter and contexts, selects the dialog's
 * from and to refs as the two revisions together with the owner's file, and runs the action right
 * away.
 */
package norterex;

import java.util.Collections;

class PairDiffResultHandler extends AbstractAction {

  final RangeDialog task;
  final PairDiffTask owner;

  PairDiffResultHandler( PairDiffTask owner, RangeDialog task ) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  protected void execute() {
    ExternalToolAction compare = new ExternalToolAction( owner.commit,
                                                         owner.diffOptions.getOperationFilter(),
                                                         owner.actionContext,
                                                         owner.diffOptions.getActionContext() );
    compare.setSelection( null,
                          null,
                          Collections.emptyList(),
                          task.getFromRef(),
                          task.getToRef(),
                          owner.callbackContext.getFile() );
    compare.execute();
  }
}
