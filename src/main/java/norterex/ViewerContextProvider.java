/*
 * Exposes parts of the owning view as an applied context: its event hub as the operation filter,
 * its shell as the action context and as the source of the display, and its history as the parent
 * window. Each getter reads the owner's field at call time.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

final class ViewerContextProvider implements AppliedContext {
  final RepositoryView2 owner;

  public ViewerContextProvider(RepositoryView2 owner) {
    this.owner = owner;
  }

  @NotNull
  @Override
  public CommandSetMarker getOperationFilter() {
    return owner.eventHub;
  }

  @NotNull
  @Override
  public ActionContext getActionContext() {
    return owner.getShell();
  }

  @NotNull
  @Override
  public Display getDisplay() {
    return owner.getShell().getShell().getDisplay();
  }

  @NotNull
  @Override
  public ParentWindow getParentWindow() {
    return owner.history;
  }
}
