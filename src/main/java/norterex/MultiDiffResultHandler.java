/*
 * An action handed to the SingleRefDialog that MultiDiffTask opens. When executed, it builds an
 * ExternalToolAction from the owner's tool, operation filter and contexts, selects the dialog's
 * chosen ref as the only revision together with the owner's file, and runs the action right away.
 */
package norterex;

import java.util.Collections;

class MultiDiffResultHandler extends AbstractAction {

  final SingleRefDialog task;
  final MultiDiffTask owner;

  MultiDiffResultHandler( MultiDiffTask owner, SingleRefDialog task ) {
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
                          task.getSelectedRef(),
                          null,
                          owner.callbackContext.getFile() );
    compare.execute();
  }
}
