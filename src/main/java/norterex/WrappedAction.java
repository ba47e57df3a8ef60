/*
 * Returned by createView after an external merge tool run; running it hands resolution back to the
 * conflict action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class WrappedAction implements ActionHandler {

  final AbstractFileActions owner;
  final ConflictAction action;

  WrappedAction(AbstractFileActions owner, ConflictAction action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    action.resolveExternally(context);
  }
}
