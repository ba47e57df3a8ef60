/*
 * Selection listener that forwards each SWT event to the owner's listener list, firing it with the
 * owner's current selected nodes; the event itself is not read.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the branch manager's change listeners about each new selection in its tree, passing the
 * selected nodes.
 */
final class TreeViewHandler implements Listener {
  @NotNull
  private final BranchTreeTable owner;

  TreeViewHandler(@NotNull BranchTreeTable owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
    owner.listeners.fire(owner.getSelectedNodes());
  }
}
