/*
 * Bundles three window services, with a static factory that builds an instance from an
 * ActionContext alone.
 */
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

  /**
   * The context of a window known only by its action context: dialogs open on it, and the work it
   * starts reports there.
   */
  @NotNull
  static WindowContext of(@NotNull final ActionContext context)
  {
    return new WindowContext()
    {
      @NotNull
      @Override
      public ActionContext getActionContext()
      {
        return context;
      }

      @NotNull
      @Override
      public Display getDisplay()
      {
        // The display is looked up through the context's shell on every call, not captured when
        // the context is built.
        return context.getShell().getDisplay();
      }

      @NotNull
      @Override
      public ParentWindow getParentWindow()
      {
        // Each call creates a new ActionErrorHandler over the same context, so two calls return
        // distinct parent objects.
        return new ActionErrorHandler(context);
      }
    };
  }
}
