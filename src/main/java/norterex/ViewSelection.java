/*
 * Tracks which of several SWT controls counts as the current selection source. addView hooks a
 * FocusIn listener that records the control only while enabled is true. It also hooks a Dispose
 * listener that takes the control out of the list and clears current if it was that control.
 * getCurrent falls back to the first remaining control.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The views of an annotate window whose selection is the window's selection: the annotated lines
 * and, where it is shown, the line history. While enabled, the view that last got the focus is the
 * current one; a disposed view drops out.
 */
public final class ViewSelection {
  @NotNull
  private final List<Control> views = new ArrayList<>();
  @Nullable
  private Control current;
  /**
   * Starts false, so focus events are ignored until setEnabled(true) is called.
   */
  private boolean enabled;

  private ViewSelection() {
  }

  @NotNull
  public static ViewSelection create() {
    return new ViewSelection();
  }

  /**
   * Whether focus changes make a view the current one; a disabled selection keeps its current view.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Adds a view: the annotated lines, or the line history.
   */
  public void addView(@NotNull AnnotateTable view) {
    final Control control = view.getControl();
    views.add(control);
    control.addListener(SWT.FocusIn, event -> {
      if (enabled) {
        current = control;
      }
    });
    control.addListener(SWT.Dispose, event -> {
      views.remove(control);
      if (current == control) {
        current = null;
      }
    });
  }

  /**
   * The control of the view that last got the focus while enabled; the first view added until one
   * did, null without views.
   */
  @Nullable
  public Control getCurrent() {
    // Example: views A then B are added, B is focused while enabled, then B is disposed; current
    // becomes null and A is returned.
    return current != null ? current : views.isEmpty() ? null : views.get(0);
  }
}
