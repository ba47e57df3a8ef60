package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * What a window hands to the dialogs, pages and operations it opens: its action context, its
 * display, and the window that parents them.
 */
public interface WindowContext
{
  @NotNull
  ActionContext getActionContext();

  @NotNull
  Display getDisplay();

  @NotNull
  ParentWindow getParentWindow();
}
