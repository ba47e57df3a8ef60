/*
 * Base for tabs built on AbstractToolBarPanel: subclasses supply the tab's control through
 * createControl, which the final createContent delegates to, and may override createToolBar and
 * getBusyRows. bringToFront works from the panel's current selection, so it has an effect only
 * when that selection holds a live Control.
 */
package com.miratra.core.gui;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab of a panel container. Subclasses build its control and, where the tab has one, its tool
 * bar; it is brought to the front by showing its pane and focusing the control of its selection.
 */
public abstract class PageTab extends AbstractToolBarPanel {

  protected PageTab(@NotNull String id, String title, @NotNull PaneListener context) {
    super(id, title, context);
  }

  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);

  @NotNull
  @Override
  protected final Control createContent(@NotNull Composite panel) {
    // Final, so every tab's content is exactly the control its subclass builds.
    return createControl(panel);
  }

  /**
   * A tab has no tool bar unless it builds one.
   */
  @Nullable
  @Override
  protected Control createToolBar(@NotNull Composite panel) {
    return null;
  }

  /**
   * The controls to mark busy while the tab loads; none by default.
   */
  protected Set getBusyRows() {
    // The shared empty set is immutable, so callers must not add to what this default returns.
    return Collections.emptySet();
  }

  /**
   * Shows the panes around the first control of the selection and gives it the focus, which also
   * makes this tab the active view of its window.
   */
  public void bringToFront() {
    // Items that are not Controls, or are disposed, are skipped; when none is left the method does
    // nothing.
    for (Object item : getSelection()) {
      if (item instanceof Control && !((Control) item).isDisposed()) {
        final Control control = (Control) item;
        // Climbs up to but not including the shell, so each pane between the control and its
        // window becomes visible while the window itself is left as it is.
        for (Control c = control; c != null && !(c instanceof Shell); c = c.getParent()) {
          c.setVisible(true);
        }
        control.setFocus();
        return;
      }
    }
  }
}
